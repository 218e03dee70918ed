package com.talnolin.cloundlink.service;

import android.content.Context;

import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkTlsInParam;
import com.huawei.ecterminalsdk.base.TsdkTlsSmParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.modulev2.event.ServiceNotifyHandler;

/**
 * The meeting engine's set-up: it starts the terminal SDK once with ServiceNotifyHandler as the
 * receiver of its events, and keeps the server, transport and configuration the app hands it.
 */
public class SdkService {
    private static final SdkService INSTANCE = new SdkService();
    public static SdkService getInstance() { return INSTANCE; }

    private String serverPort;
    private String serverAddress;
    private int tlsMode;
    private int srtpMode;
    private int bfcpMode;
    private String configPath;
    private String configName;

    /** Starts the engine unless it runs already; later calls keep the running one. */
    public void initSdk(Context context, String libPath, int logLevel) {
        if (TsdkManager.getInstance() == null) {
            TsdkManager.init(context, new TsdkAppInfoParam(), ServiceNotifyHandler.getInstance());
        }
    }

    public void setTlsParams(int tlsMode, TsdkTlsInParam inParam, TsdkTlsSmParam smParam) {
        this.tlsMode = tlsMode;
        if (TsdkManager.getInstance() != null) {
            TsdkManager.getInstance().setConfigParam(inParam);
            TsdkManager.getInstance().setConfigParam(smParam);
        }
    }

    public void configServer(String port, String address, int tlsMode) {
        this.serverPort = port;
        this.serverAddress = address;
        this.tlsMode = tlsMode;
    }

    public void configTransportModes(int srtpMode, int bfcpMode) {
        this.srtpMode = srtpMode;
        this.bfcpMode = bfcpMode;
    }

    public void loadConfig(String path, String name) {
        this.configPath = path;
        this.configName = name;
    }

    /** Stops the engine; the next initSdk starts it again. */
    public void disconnect() {
        TsdkManager.uninit();
    }

    public String getServerAddress() { return serverAddress; }
    public String getServerPort() { return serverPort; }
}
