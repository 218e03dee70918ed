/*
 * Shows the signed-in user's profile rows and personal meeting ID, read-only. initView looks up
 * the rows. initData fills them from LoginStateManager's userInfoParam and the stored ID parts,
 * hiding any row whose value is empty and passing non-empty values to each view's S method.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkUserInfoParam;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.CommonUtils2;

public class PersonalDataActivityV2 extends BaseMvpActivityV2 {
    Toolbar toolbar;
    SuperTextView nameView;
    SuperTextView deptView;
    SuperTextView ucAccView;
    SuperTextView phoneView;
    SuperTextView mailView;
    SuperTextView personIdView;

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {
        // When userInfoParam is null, all five profile rows keep their layout state, and only the
        // personal ID row is still handled below.
        TsdkUserInfoParam userInfo = LoginStateManager.getInstance().userInfoParam;
        String vmrAccess = EncryptedSPTool.getStringValue("vmr_acceddnumber");
        String vmrConf = EncryptedSPTool.getStringValue("vmr_conf_id");
        // Built the same way as on the personal conference ID page: the access number and
        // conference id are joined, then formatted.
        String vmrKey = CommonUtils2.formatConferenceId(vmrAccess + vmrConf);
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                nameView.setVisibility(View.GONE);
            } else nameView.S(userInfo.getUserName());

            if (TextUtils.isEmpty(userInfo.getAccountOrgName())) {
                deptView.setVisibility(View.GONE);
            } else deptView.S(userInfo.getAccountOrgName());

            if (TextUtils.isEmpty(userInfo.getTerminalMiddleuri())) {
                ucAccView.setVisibility(View.GONE);
            } else ucAccView.S(userInfo.getTerminalMiddleuri());

            if (TextUtils.isEmpty(userInfo.getAccountMobile())) {
                phoneView.setVisibility(View.GONE);
            } else phoneView.S(userInfo.getAccountMobile());

            if (TextUtils.isEmpty(userInfo.getAccountEmail())) {
                mailView.setVisibility(View.GONE);
            } else mailView.S(userInfo.getAccountEmail());
        }

        // The ID row is decided independently of userInfo, so it can show even when no user info
        // object exists.
        if (TextUtils.isEmpty(vmrKey)) {
            personIdView.setVisibility(View.GONE);
        } else personIdView.S(vmrKey);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    /**
     * initData reads these fields, so it relies on this lookup having run first.
     */
    @Override
    protected void initView() {
        nameView = (SuperTextView) findViewById(R.id.name);
        deptView = (SuperTextView) findViewById(R.id.dept);
        ucAccView = (SuperTextView) findViewById(R.id.ucAcc);
        phoneView = (SuperTextView) findViewById(R.id.phone);
        mailView = (SuperTextView) findViewById(R.id.mail);
        personIdView = (SuperTextView) findViewById(R.id.ps_person_id);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_mine_personData));
    }

    /**
     * No presenter is created; this page reads its data directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
