/*
 * Builds TLS parameters from files under the app's private files directory and passes them to
 * SdkService. One set points to the standard certificates, and the other to the SM signing and
 * encryption certificate pairs. Both sets are always passed; useSm only selects mode 1 or mode 0.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;

import com.huawei.ecterminalsdk.base.TsdkTlsInParam;
import com.huawei.ecterminalsdk.base.TsdkTlsSmParam;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.service.SdkService;

public class TlsConfig {
    public static void configureTls(Context context, boolean useSm) {
        // The CA directory paths get a trailing slash because they are passed as directories.
        // Client certificate and key paths are joined to a file name, for example inEquipPath plus
        // /equip.pem.
        String inEquipPath = context.getFilesDir() + "/" + App.inDir;
        String smEquipPath = context.getFilesDir() + "/" + App.smDir;
        String rootDir = context.getFilesDir() + "/root";
        String smRootDir = context.getFilesDir() + "/smRoot";
        TsdkTlsInParam tlsNormalParam = new TsdkTlsInParam();
        tlsNormalParam.setCaCertPath(rootDir + "/");
        tlsNormalParam.setClientCertPath(inEquipPath + "/equip.pem");
        tlsNormalParam.setClientKeyPath(inEquipPath + "/equip_key.pem");
        tlsNormalParam.setClientPrivkeyPwd("Change_Me");
        TsdkTlsSmParam tlsSmParam = new TsdkTlsSmParam();
        tlsSmParam.setSmGmcaDirPath(smRootDir + "/");
        tlsSmParam.setSmSignCertPath(smEquipPath + "/equip_cloudlink.pem");
        tlsSmParam.setSmSignKeyCertPath(smEquipPath + "/equip_key_cloudlink.pem");
        tlsSmParam.setSmSignKeyFilePsw("Change_Me");
        tlsSmParam.setSmEncCertPath(smEquipPath + "/equip_cloudlink_enc.pem");
        tlsSmParam.setSmEncKeyCertPath(smEquipPath + "/equip_key_cloudlink_enc.pem");
        tlsSmParam.setSmEncKeyFilePsw("Change_Me");
        SdkService.getInstance().setTlsParams(
                useSm ? 1 : 0,
                tlsNormalParam,
                tlsSmParam
        );
    }
}
