/*
 * Process-wide access to meeting and SDK settings kept in EncryptedSPTool. The instance is created
 * lazily under a class lock, with double-checked locking. It holds no state of its own, so every
 * getter reads storage and every setter writes it.
 */
package com.talnolin.cloundlink.modulev2.bean;

import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class MeetingSettings {
    private static MeetingSettings instance;

    public static MeetingSettings getInstance() {
        if (instance == null) {
            synchronized (MeetingSettings.class) {
                if (instance == null) {
                    instance = new MeetingSettings();
                }
            }
        }
        return instance;
    }

    public boolean isGmOpen() {
        return EncryptedSPTool.getBoolean("isOpenGm");
    }

    public void setGmOpen(boolean gmOpen) {
        EncryptedSPTool.putBoolean("isOpenGm", gmOpen);
    }

    public int getLoginServerSrtpMode() {
        // Gives 1 when no value has been stored yet.
        return EncryptedSPTool.getIntOrDefault("login_server_srtp_mode", 1);
    }

    public void setLoginServerSrtpMode(int srtpMode) {
        EncryptedSPTool.putInt("login_server_srtp_mode", srtpMode);
    }

    public int getBfcpTransportMode() {
        // Gives 7 when no value has been stored yet.
        return EncryptedSPTool.getIntOrDefault("bfcpTransportMode", 7);
    }

    public void setBfcpTransportMode(int mode) {
        EncryptedSPTool.putInt("bfcpTransportMode", mode);
    }

    // ---- the SDK's configuration file that SdkSetup loads (none until one is stored) ----
    public String getConfigPath() {
        return EncryptedSPTool.getStringValue("sdk_config_path");
    }

    public String getConfigName() {
        return EncryptedSPTool.getStringValue("sdk_config_name");
    }
}
