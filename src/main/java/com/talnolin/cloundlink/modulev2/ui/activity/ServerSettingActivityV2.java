/*
 * Lets the user edit the login server connection settings and save them through the presenter.
 * Stored values are read back into the form with defaults for missing entries: port 5061, HTTPS
 * port 443 and transport index 1. The switch handlers and the transport dialog all share the
 * transferMode index and the server port field. Turning the secret switch on forces TLS on port
 * 5061 and locks both fields. A save first passes presenter validation. The setChecked callback
 * then applies the TLS state to MeetingSettings and TlsConfig and closes the screen.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.bean.MeetingSettings;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ServerConfigPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ToggleView;
import com.talnolin.cloundlink.modulev2.widget.ConfListBottomDialog;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.TlsConfig;
import com.talnolin.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerSettingActivityV2 extends BaseMvpActivityV2<ServerConfigPresenter> implements ToggleView {
    EditText serverAddressEdit;
    EditText serverPortEdit;
    SuperTextView caSwitch;
    SuperTextView proxySwitch;
    SuperTextView secretSwitch;
    LinearLayout proxySettingLayout;
    LinearLayout loginServerSettingLayout;
    EditText sipUrlEdit;
    SuperTextView transferModeView;
    SuperTextView tlsModeView;
    EditText httpsPortEdit;
    Toolbar toolbar;

    private ConfListBottomDialog transferModeDialog;
    private CustomAlertDialog tlsWarningDialog;

    /**
     * Index into both transferModeNames and transferModePorts: 0 pairs UDP with 5060 and 1 pairs
     * TLS with 5061. It starts at 1 so TLS is the default, and it is passed to the presenter on
     * save.
     */
    private int transferMode = 1;
    /**
     * Stays empty until initView fills it. Any lookup made before that throws an
     * IndexOutOfBoundsException.
     */
    private List<String> transferModeNames = new ArrayList<>();
    /**
     * Must keep the same order as transferModeNames, because a dialog row index selects an entry
     * from both lists.
     */
    private List<String> transferModePorts = Arrays.asList("5060", "5061");

    @Override
    protected ServerConfigPresenter createPresenter() {
        return new ServerConfigPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_setting;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // Only action 1 hides the login server section. Any other value keeps it visible,
        // including the -1 default when the extra is missing.
        int action = getIntent().getIntExtra("action", -1);
        if (action == 1) {
            loginServerSettingLayout.setVisibility(View.GONE);
        }

        // 加载服务器地址
        String address = EncryptedSPTool.getString2(this, "login_server_address");
        serverAddressEdit.setText(address);
        // Places the cursor after the restored address so typing continues at its end.
        int length = serverAddressEdit.getText().toString().length();
        serverAddressEdit.setSelection(length);

        // 加载服务器端口
        int port = EncryptedSPTool.getInt(this, "login_server_port");
        // -1 is treated as "no stored port", and the field then falls back to 5061.
        if (port == -1) {
            serverPortEdit.setText("5061");
        } else {
            serverPortEdit.setText(port + "");
        }

        // 加载SIP URL
        String sipUrl = EncryptedSPTool.getString2(this, "login_server_sip_url");
        sipUrlEdit.setText(sipUrl);

        // 加载HTTPS端口
        String httpsPort = EncryptedSPTool.getString2(this, "login_server_httpsport");
        // A null or empty stored HTTPS port falls back to 443.
        if (TextUtils.isEmpty(httpsPort)) {
            httpsPortEdit.setText("443");
        } else {
            httpsPortEdit.setText(httpsPort);
        }

        // 加载传输模式
        transferMode = EncryptedSPTool.getInt(this, "upd_tls");
        // -1 means nothing is stored, so the mode falls back to 1 (TLS). Any other stored value
        // must be 0 or 1 to be a valid index into transferModeNames.
        if (transferMode == -1) {
            transferMode = 1;
        }
        // Depends on initView having already filled transferModeNames, because on the initial
        // empty list this lookup would throw.
        transferModeView.b0(transferModeNames.get(transferMode));
    }

    @Override
    protected void initView() {
        serverAddressEdit = findViewById(R.id.server_address);
        serverPortEdit = findViewById(R.id.server_port);
        caSwitch = findViewById(R.id.ca_switch);
        proxySwitch = findViewById(R.id.proxy_switch);
        secretSwitch = findViewById(R.id.secret_switch);
        proxySettingLayout = findViewById(R.id.proxy_setting);
        loginServerSettingLayout = findViewById(R.id.login_server_setting);
        sipUrlEdit = findViewById(R.id.sip_url);
        transferModeView = findViewById(R.id.tv_transfer_mode);
        tlsModeView = findViewById(R.id.TLS_mode);
        httpsPortEdit = findViewById(R.id.server_https_port);

        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_login_serverSetting));

        // The order UDP, TLS fixes the meaning of the transferMode indices 0 and 1.
        transferModeNames = Arrays.asList(
                getString(R.string.cloudLink_login_sipTransport_UDP),
                getString(R.string.cloudLink_login_sipTransport_TLS));

        proxySwitch.e0((compoundButton, isChecked) -> onProxySwitchChanged(compoundButton, isChecked));

        boolean proxyState = EncryptedSPTool.getBoolean("login_server_proxy_switch_state");
        proxySwitch.f0(proxyState);

        boolean secretState = EncryptedSPTool.getBoolean("login_server_secret_switch_state");
        secretSwitch.f0(secretState);

        boolean tlsState = EncryptedSPTool.getBoolean("login_server_TLS_mode_switch_state");
        tlsModeView.f0(tlsState);

        // Applies the restored secret state to the port and transport fields directly rather than
        // through onSecretSwitchChanged. As a result, opening the screen does not change the BFCP
        // transport mode in MeetingSettings.
        updateSecurityUi(secretSwitch.getSwitchIsChecked());
        secretSwitch.e0((buttonView, isChecked) -> onSecretSwitchChanged(buttonView, isChecked));
        tlsModeView.e0((compoundButton, isChecked) -> onTlsSwitchChanged(compoundButton, isChecked));
    }

    @Override
    protected void initComponent() {

    }

    /**
     * Collects the trimmed field values and the current switch states. The transport comes from
     * the transferMode field, not from any view text. Nothing is saved unless validateServerInput
     * returns true.
     */
    public void saveOnClick(View view) {
        AppLogger.logTagged(TAG, "user click save_server_button");
        String address = this.serverAddressEdit.getText().toString().trim();
        String port = this.serverPortEdit.getText().toString().trim();
        boolean proxy = this.proxySwitch.getSwitchIsChecked();
        boolean secretState = this.secretSwitch.getSwitchIsChecked();
        boolean tlsState = this.tlsModeView.getSwitchIsChecked();
        String sipUrl = this.sipUrlEdit.getText().toString().trim();
        String httpsPort = this.httpsPortEdit.getText().toString().trim();

        if (presenter.validateServerInput(address, port, httpsPort)) {
            presenter.saveServerSettings(address, port, httpsPort, proxy, secretState, tlsState, sipUrl, transferMode);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        applyTlsMode(isChecked);
        AppLogger.logTagged(TAG, "saveSuccess");
        ToastUtils.showToast(getString(R.string.cloudLink_saveSuccess));
        finish();
    }

    public void transferModeOnClick(View view) {
        // The dialog is created once and then reused. Its item listener, title and list are set
        // again on every open.
        if (transferModeDialog == null) {
            transferModeDialog = new ConfListBottomDialog(ServerSettingActivityV2.this);
        }
        if (!transferModeDialog.isShowing()) {
            transferModeDialog.show();
        }

        transferModeDialog.setSelectedItem((clickCallback, itemView, i) ->
                onTransferModeItemClick(clickCallback, itemView, i));
        transferModeDialog.setNameText(getString(R.string.cloudLink_login_sipTransport));
        transferModeDialog.setListData(transferModeNames);
    }

    /**
     * Shows the proxy settings section only while the proxy switch is on.
     */
    private void onProxySwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            proxySettingLayout.setVisibility(View.VISIBLE);
        } else {
            proxySettingLayout.setVisibility(View.GONE);
        }
    }

    private void onSecretSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch's current state instead of the isChecked argument. The UI lock and the
        // BFCP value below follow the same state whenever the two agree.
        updateSecurityUi(secretSwitch.getSwitchIsChecked());

        // The secret switch also sets the BFCP transport mode on the shared MeetingSettings
        // singleton: 4 when on, 7 when off.
        if (isChecked) {
            MeetingSettings.getInstance().setBfcpTransportMode(4);
        } else {
            MeetingSettings.getInstance().setBfcpTransportMode(7);
        }
    }

    /**
     * When on, forces transport index 1 and port 5061, greys the port text and disables both
     * fields. When off, it only restores the text colour and re-enables the fields, leaving the
     * forced mode and port in place.
     */
    private void updateSecurityUi(boolean isChecked) {
        if (isChecked) {
            transferMode = 1;
            transferModeView.b0(transferModeNames.get(1));
            serverPortEdit.setText("5061");
            serverPortEdit.setTextColor(ServerSettingActivityV2.this.getColor(R.color.hideColor));
        } else {
            serverPortEdit.setTextColor(ServerSettingActivityV2.this.getColor(R.color.titleBarTextColor));
        }

        transferModeView.setEnabled(!isChecked);
        serverPortEdit.setEnabled(!isChecked);
    }

    private void onTlsSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only turning TLS on asks for confirmation. Turning it off passes without a prompt.
        if (isChecked) {
            showTlsCompatibilityTips();
        }
    }

    private void showTlsCompatibilityTips() {
        // Confirming keeps the TLS switch on, while cancelling sets it back off.
        DialogUtils.showConfirmDialog(ServerSettingActivityV2.this,
                getString(R.string.cloudLink_login_TLS_compatibility_tips),
                view -> onTlsCompatibilityConfirm(view),
                view -> onTlsCompatibilityCancel(view));
    }

    private void onTransferModeItemClick(BaseQuickAdapter<?, ?> clickCallback, View itemView, int i) {
        // Example: the current transport is TLS and the user picks row 0 (UDP). The warning then
        // shows, and only if the user confirms does onTransferModeSelected(0) set the mode to 0
        // and the port to 5060.
        showTlsWarning(transferModeNames.get(i), transferModeView.getRightString(), () ->
                onTransferModeSelected(i));
    }

    private void showTlsWarning(String transportMode, String currentMode, CustomAlertDialog.YesClickListener yesListener) {
        // No warning is needed when moving to TLS or re-selecting the current mode, so the action
        // runs at once.
        if (transportMode.equals(getString(R.string.cloudLink_login_sipTransport_TLS))
                || transportMode.equals(currentMode)) {
            yesListener.onClick();
        } else {
            // The chosen mode fills the first and third placeholders and the current mode fills
            // the second.
            String message = getString(R.string.cloudLink_login_sipTransport_safety_alert,
                    transportMode, currentMode, transportMode);
            // The warning dialog is also created lazily and reused. Dismissing it first means a
            // second tap replaces a dialog that is already open instead of stacking another one.
            if (tlsWarningDialog == null) {
                tlsWarningDialog = new CustomAlertDialog(ServerSettingActivityV2.this);
            }

            if (tlsWarningDialog.isShowing()) {
                tlsWarningDialog.dismiss();
            }
            tlsWarningDialog.setMessage(message, 3);
            tlsWarningDialog.setYesButton(getString(R.string.cloudLink_sure), null, () ->
                    onTlsWarningConfirm(yesListener));
            tlsWarningDialog.setNoButton(getString(R.string.cloudLink_cancel), null, () ->
                    onTlsWarningCancel());

            tlsWarningDialog.show();
        }
    }

    private void onTlsWarningConfirm(CustomAlertDialog.YesClickListener yesListener) {
        tlsWarningDialog.dismiss();
        yesListener.onClick();
    }

    private void onTlsWarningCancel() {
        tlsWarningDialog.dismiss();
    }

    /**
     * The TLS-on branch repeats the field lock from updateSecurityUi and sets the login server
     * SRTP mode to 2. The TLS-off branch sets it to 1 and unlocks the port and transport fields.
     */
    private void applyTlsMode(boolean isChecked) {
        TsdkAppInfoParam tsdkAppInfoParam = new TsdkAppInfoParam();
        if (isChecked) {
            transferMode = 1;
            transferModeView.b0(transferModeNames.get(1));
            serverPortEdit.setText("5061");
            serverPortEdit.setTextColor(ContextCompat.getColor(ServerSettingActivityV2.this, R.color.hideColor));

            tsdkAppInfoParam.setIsCloseSecurityChannel(0);
            MeetingSettings.getInstance().setLoginServerSrtpMode(2);
        } else {
            tsdkAppInfoParam.setIsCloseSecurityChannel(1);
            serverPortEdit.setTextColor(ContextCompat.getColor(ServerSettingActivityV2.this, R.color.titleBarTextColor));
            MeetingSettings.getInstance().setLoginServerSrtpMode(1);
        }

        transferModeView.setEnabled(!isChecked);
        serverPortEdit.setEnabled(!isChecked);

        // Both branches pass the same flag to MeetingSettings and to TlsConfig, so those two
        // always agree with the saved TLS state.
        MeetingSettings.getInstance().setGmOpen(isChecked);
        TlsConfig.configureTls(ServerSettingActivityV2.this, isChecked);
    }

    private void onTlsCompatibilityConfirm(View view) {
        tlsModeView.f0(true);
    }

    private void onTlsCompatibilityCancel(View view) {
        tlsModeView.f0(false);
    }

    private void onTransferModeSelected(int i) {
        // i is the dialog row. For example, i = 0 selects UDP with port 5060 and i = 1 selects TLS
        // with port 5061, after which the dialog closes.
        transferMode = i;
        transferModeView.b0(transferModeNames.get(i));
        serverPortEdit.setText(transferModePorts.get(i));
        transferModeDialog.dismiss();
    }
}
