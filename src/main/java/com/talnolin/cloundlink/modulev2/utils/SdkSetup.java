/*
 * Sets up the terminal SDK. It verifies three certificate files, starts the SDK and wires the
 * app's listeners into its managers. It then configures the login server, local address, config
 * file and TLS, and maps a video definition index to a bandwidth level. verifyCertificates and
 * setVideoDefinitionPolicy check that TsdkManager exists, while initSdk expects it to exist once
 * SdkService.initSdk has run. initSdk reads the server port, TLS mode and address from encrypted
 * preferences, so stored values must be in place before it runs if they are to replace the
 * defaults.
 */
package com.talnolin.cloundlink.modulev2.utils;

import com.huawei.ecterminalsdk.base.TsdkCertDateResult;
import com.huawei.ecterminalsdk.base.TsdkCertificateInfo;
import com.huawei.ecterminalsdk.base.TsdkLocalAddress;
import com.huawei.ecterminalsdk.base.TsdkUserDefBandwidthLevel;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.meeting.conf.audio.AudioState;
import com.talnolin.cloundlink.callback.call.impl.CallDataProvider;
import com.talnolin.cloundlink.ui.listener.AppDataProvider;
import com.talnolin.cloundlink.module.contact.manger.ContactManager2;
import com.talnolin.cloundlink.modulev2.bean.MeetingSettings;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.receiver.CallReceiver;
import com.talnolin.cloundlink.service.SdkService;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.TlsConfig;

public class SdkSetup {
    /**
     * 验证TLS证书
     */
    public static boolean verifyCertificates() {

        // Each flag turns true only when its certificate verifies and its reported expiry is in
        // the future. The method returns true only if all three flags are true, so a null result
        // or expired date on any one fails the whole check.
        boolean verifyRootCertRet = false;
        boolean verifyEquipRet = false;
        boolean verifyQuipCloudlinkRet = false;

        // Current time in whole seconds, taken once so that all three checks compare against the
        // same instant. For example, 5,250 ms becomes 5 s, and a getCertSec of 5 then fails
        // because the test is strictly greater.
        final long nowSec = System.currentTimeMillis() / 1000;

        TsdkCertificateInfo tsdkCertificateInfo = new TsdkCertificateInfo();
        // The first check, type 0, points both the certificate path and the key path at the same
        // PEM file under the files directory's root folder.
        tsdkCertificateInfo.setCertType(0);

        tsdkCertificateInfo.setAcName("acmecorp");
        tsdkCertificateInfo.setCertPrivkeyPwd("Change_Me");
        tsdkCertificateInfo.setCertFilePath(App.getContext().getFilesDir() + "/root/root_acmecorp.pem");
        tsdkCertificateInfo.setCertKeyFilePath(App.getContext().getFilesDir() + "/root/root_acmecorp.pem");


        //证书验证
        if (TsdkManager.getInstance() != null) {
            TsdkCertDateResult certResult = TsdkManager.getInstance().certificateVerify(tsdkCertificateInfo);
            if ((null != certResult) && (certResult.getCertSec() > nowSec)) {
                verifyRootCertRet = true;
            }
        }

        TsdkCertificateInfo tsdkCertificateEquipInfo = new TsdkCertificateInfo();
        // Type 1 uses a certificate and a separate key file, both inside the App.inDir folder.
        tsdkCertificateEquipInfo.setCertType(1);
        tsdkCertificateEquipInfo.setAcName("acmecorp");
        tsdkCertificateEquipInfo.setCertPrivkeyPwd("Change_Me");
        tsdkCertificateEquipInfo.setCertFilePath(App.getContext().getFilesDir() + "/" + App.inDir + "/" + "equip.pem");
        tsdkCertificateEquipInfo.setCertKeyFilePath(App.getContext().getFilesDir() + "/" + App.inDir + "/" + "equip_key.pem");

        //证书验证
        if (TsdkManager.getInstance() != null) {
            TsdkCertDateResult certResult = TsdkManager.getInstance().certificateVerify(tsdkCertificateEquipInfo);
            if ((null != certResult) && (certResult.getCertSec() > nowSec)) {
                verifyEquipRet = true;
            }
        }

        TsdkCertificateInfo tsdkCertificateEquipInfo2 = new TsdkCertificateInfo();
        // Type 2 reads its certificate and key pair from the App.smDir folder instead.
        tsdkCertificateEquipInfo2.setCertType(2);
        tsdkCertificateEquipInfo2.setAcName("acmecorp");
        tsdkCertificateEquipInfo2.setCertPrivkeyPwd("Change_Me");
        tsdkCertificateEquipInfo2.setCertFilePath(App.getContext().getFilesDir() + "/" + App.smDir + "/" + "equip_cloudlink.pem");
        tsdkCertificateEquipInfo2.setCertKeyFilePath(App.getContext().getFilesDir() + "/" + App.smDir + "/" + "equip_key_cloudlink.pem");

        //证书验证
        if (TsdkManager.getInstance() != null) {
            TsdkCertDateResult certResult = TsdkManager.getInstance().certificateVerify(tsdkCertificateEquipInfo2);
            if ((null != certResult) && (certResult.getCertSec() > nowSec)) {
                verifyQuipCloudlinkRet = true;
            }
        }

        return verifyRootCertRet && verifyEquipRet && verifyQuipCloudlinkRet;
    }

    /**
     * 初始化sdk
     */
    public static void initSdk() {
        // The SDK is initialised before any listener registration or configuration, with the app's
        // data directory plus /lib as the library path.
        SdkService.getInstance().initSdk(App.getContext(), App.getContext().getApplicationInfo().dataDir + "/lib", 0);
        // Each singleton manager gets its app-side listener here, before the server settings and
        // config below are applied.
        LoginStateManager.getInstance().setListener(CallReceiver.getInstance());
        CallSessionManager.getInstance().registerCallServiceNotification(AudioState.getInstance());
        ConferenceManager.getInstance().setListener(CallDataProvider.getInstance());
        ContactManager2.getInstance().registerListener(AppDataProvider.getInstance(), "App");
        // A stored -1 means no value and falls back to port 5061; any other stored port passes
        // through, so 5060 stays 5060. The preference is read twice, once for the test and once
        // for the value.
        int port = (EncryptedSPTool.getInt(App.getContext(), "login_server_port") == -1) ? 5061 : EncryptedSPTool.getInt(App.getContext(), "login_server_port");
        // The same rule applies to the TLS mode: -1 gives 1, and any other stored number is used
        // as is.
        int tlsMode = (EncryptedSPTool.getInt(App.getContext(), "upd_tls") == -1) ? 1 : EncryptedSPTool.getInt(App.getContext(), "upd_tls");
        String currentSite = EncryptedSPTool.getString2(CommonUtils2.getContext(), "login_server_address");
        // The port goes to configServer as a string, so 5061 becomes "5061".
        SdkService.getInstance().configServer(port + "", currentSite, tlsMode);
        // The device's local IP address, looked up with false as the flag, is set on the SDK
        // before the config file is loaded.
        String localAddr = AddressUtils.getLocalIpAddress(false);
        TsdkLocalAddress tsdkLocalAddress = new TsdkLocalAddress(localAddr);
        TsdkManager.getInstance().setConfigParam(tsdkLocalAddress);
        SdkService.getInstance().loadConfig(
                MeetingSettings.getInstance().getConfigPath(),
                MeetingSettings.getInstance().getConfigName());
        // TLS is configured last, passing MeetingSettings.isGmOpen() as the mode flag.
        TlsConfig.configureTls(App.getContext(), MeetingSettings.getInstance().isGmOpen());
    }

    /**
     * 初始化分辨率
     */
    public static int setVideoDefinitionPolicy(int index) {
        // Returns 0 and changes nothing when the SDK manager is absent; otherwise returns the
        // SDK's own result for the policy call.
        if (TsdkManager.getInstance() != null) {
            int ret = TsdkManager.getInstance().setVideoDefinitionPolicy(index);
            // Index 2 selects the 2M user-defined bandwidth; every other index, including
            // unexpected ones, gets 4M.
            if (index == 2) {
                TsdkManager.getInstance().getCallManager().setUserDefBandwidth(TsdkUserDefBandwidthLevel.TSDK_E_USER_DEF_BANDWIDTH_2M);
            } else {
                TsdkManager.getInstance().getCallManager().setUserDefBandwidth(TsdkUserDefBandwidthLevel.TSDK_E_USER_DEF_BANDWIDTH_4M);
            }
            return ret;
        }
        return 0;
    }


}
