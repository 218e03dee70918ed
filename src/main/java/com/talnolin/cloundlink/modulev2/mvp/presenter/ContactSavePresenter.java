/*
 * Validates and stores a locally added contact. validateContactInput checks name, terminal and
 * email in order, showing a toast and returning false on the first failure. saveContact builds a
 * row tagged with the current account and stops if its uc_acc value already exists. Otherwise it
 * inserts the row through ContactDao and asks the view to refresh when the insert succeeds.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.RefreshView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.contact.ContactDao;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;
import com.talnolin.common.utils.ToastUtils;

import java.util.List;

public class ContactSavePresenter extends BasePresenter<RefreshView> {

    public boolean validateContactInput(String name, String terminal, String email) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_contacts_nameEmpty));
            return false;
        }
        // Both size limits use CommonUtils2.getByteLength, not String.length(), so the 192 and 127
        // caps are measured in that method's units.
        if (CommonUtils2.getByteLength(name) > 192) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_contacts_nameToLong));
            return false;
        }
        if (TextUtils.isEmpty(terminal)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_contacts_terminalEmpty));
            return false;
        }
        if (CommonUtils2.getByteLength(terminal) > 127) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_TerminalLength));
            return false;
        }
        if (!TextUtils.isEmpty(email) && !email.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_emailError));
            return false;
        }
        return true;
    }

    public void saveContact(String name, String tel, String dept, String mail, String number,String personalId) {
        // The current account is trimmed and stored as add_user, marking who added the contact.
        String userName = LoginStateManager.getInstance().getAccount().trim();
        String pinyin = ContactNameUtils.getFirstName(name);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", tel);
        values.put("dept", dept);
        values.put("mail", mail);
        values.put("uc_acc", number);
        values.put("first_name", pinyin);
        values.put("add_user", userName);
        values.put("gender", String.valueOf(6));
        values.put("add_type", "LocalContact");
        values.put("personal_id", personalId);
        // Duplicates are detected by exact string match of number against every stored uc_acc; a
        // match aborts with a toast before anything is inserted.
        List<String> numberList = ContactDao.queryUcAccounts(getContext());
        if (numberList.contains(number)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_hasThisMenber));
            return;
        }
        values.put("uc_acc", number);
        long result = ContactDao.insert(getContext(), values);
        // Only a result above zero counts as saved, and only then is the view refreshed.
        if (result > 0) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_saveSuccess));
            getView2().refresh();
        } else {
            ToastUtils.show(getContext().getString(R.string.cloudLink_saveFail));
        }
    }



}
