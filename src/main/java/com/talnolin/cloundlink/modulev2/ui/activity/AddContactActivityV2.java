package com.talnolin.cloundlink.modulev2.ui.activity;

import android.widget.EditText;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ContactSavePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.RefreshView;

/**
 * A new local contact (the main screen's + menu, "add local contact"): its name, terminal number, mobile,
 * department, mail and personal meeting ID, checked and saved under the signed-in account by ContactSavePresenter;
 * once saved the screen closes.
 */
public class AddContactActivityV2 extends BaseMvpActivityV2<ContactSavePresenter> implements RefreshView {

    @Override
    protected int getLayoutId() {
        return R.layout.edit_contact_activity;
    }

    @Override
    protected void initComponent() {
    }

    @Override
    protected void initView() {
        initToolbar(findViewById(R.id.toolbar), true, getString(R.string.cloudLink_contacts_addLocalContact));
        findViewById(R.id.save_contact_button).setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected ContactSavePresenter createPresenter() {
        return new ContactSavePresenter();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        String name = text(R.id.add_contact_name);
        String terminal = text(R.id.add_contact_terminal);
        String mail = text(R.id.add_contact_mail);
        if (presenter.validateContactInput(name, terminal, mail)) {
            presenter.saveContact(name, text(R.id.add_mobile_number), text(R.id.add_contact_dept), mail, terminal, text(R.id.add_contact_personal_id));
        }
    }

    /** Saved: the screen closes. */
    @Override
    public void refresh() {
        finish();
    }
}
