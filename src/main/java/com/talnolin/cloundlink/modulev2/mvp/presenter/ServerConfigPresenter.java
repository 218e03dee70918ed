/*
 * Checks server address and port text, then writes the chosen server, security and transport
 * settings to encrypted preferences. validateServerInput toasts and returns false on the first
 * rule that fails. saveServerSettings calls Integer.parseInt on the port, so it expects input that
 * has already passed validation. After saving, the view's toggle is set to the secret switch
 * state.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.text.TextUtils;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ToggleView;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;

import java.math.BigInteger;

public class ServerConfigPresenter extends BasePresenter<ToggleView> {

    /**
     * Host and main port are required; the HTTPS port is optional and checked only when non-empty.
     */
    public boolean validateServerInput(String serverHost, String serverPort, String serverHttpsPort) {
        if (TextUtils.isEmpty(serverHost)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortEmpty));
            return false;
        }
        if (TextUtils.isEmpty(serverPort)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortEmpty));
            return false;
        }
        // The host is limited only by length, 256 characters, not checked for format.
        if (serverHost.length() > 256) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_login_ipError));
            return false;
        }
        // The five-character cap keeps parseInt below within int range. Non-numeric text fails
        // the range check.
        if (serverPort.length() > 5) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortCheck));
            return false;
        }
        // parsePortOrZero maps unparsable text to 0, which fails the lower bound. For example,
        // "8o80" gives 0 and is rejected, "0" and "65536" are rejected, and "443" passes.
        if (parsePortOrZero(serverPort) < 1 || parsePortOrZero(serverPort) > 65535) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortCheck));
            return false;
        }
        if (!TextUtils.isEmpty(serverHttpsPort)) {
            if (serverHttpsPort.length() > 5) {
                ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortCheck));
                return false;
            }
            if (parsePortOrZero(serverHttpsPort) < 1 || parsePortOrZero(serverHttpsPort) > 65535) {
                ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortCheck));
                return false;
            }
        }
        // Re-checks the main port with BigInteger: compareTo(bigMin) == 1 means strictly above 0,
        // and compareTo(bigMax) < 1 means at most 65535. serverPort has already parsed as an int
        // by this point, so the constructor gets numeric text.
        BigInteger bigPort = new BigInteger(serverPort);
        BigInteger bigMin = new BigInteger("0");
        BigInteger bigMax = new BigInteger("65535");
        boolean isFlag = bigPort.compareTo(bigMin) == 1 && bigPort.compareTo(bigMax) < 1;
        if (!isFlag) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_ipPortCheck));
            return false;
        }
        return true;
    }

    public void saveServerSettings(String serverIP, String serverPort, String serverHttpsPort,
                                    boolean proxySwitchState, boolean secretSwitchState,
                                    boolean tlsSwitchState, String audioMode,int updTls){
        EncryptedSPTool.putString("login_server_address", serverIP);
        // The main port is stored as an int, while the HTTPS port is stored below as the raw
        // string, which may be empty.
        EncryptedSPTool.putInt("login_server_port", Integer.parseInt(serverPort));
        EncryptedSPTool.putBoolean("login_server_proxy_switch_state", proxySwitchState);
        EncryptedSPTool.putBoolean("login_server_secret_switch_state", secretSwitchState);
        EncryptedSPTool.putBoolean("login_server_TLS_mode_switch_state", tlsSwitchState);
        EncryptedSPTool.putString("login_server_sip_url", audioMode);
        EncryptedSPTool.putInt("upd_tls", updTls);
        // login_server_change is set to true on every save, whether or not any value differs from
        // before.
        EncryptedSPTool.putBoolean("login_server_change", true);
        EncryptedSPTool.putString("login_server_httpsport", serverHttpsPort);

        getView2().setChecked(secretSwitchState);
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, such as empty, sign-only or non-digit text,
     * so callers treat 0 as invalid.
     */
    private static int parsePortOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
