package com.talnolin.cloundlink.service;

import android.content.Context;
import com.huawei.ecterminalsdk.base.TsdkTlsInParam;
import com.huawei.ecterminalsdk.base.TsdkTlsSmParam;

public class SdkService {
    private static final SdkService INSTANCE = new SdkService();
    public static SdkService getInstance() { return INSTANCE; }
    public void setTlsParams(int a0, TsdkTlsInParam a1, TsdkTlsSmParam a2) {}
    public void init(Context a0, String a1, int a2) {}
    public void setServerConfig(String a0, String a1, int a2) {}
    public void configTransportModes(int a0, int a1) {}
    public void configServer(String a0, String a1, int a2) {}
    public void updateTransport(int a0, int a1) {}
    public void disconnect() {}
    public void initSdk(Context a0, String a1, int a2) {}
    public void loadConfig(String a0, String a1) {}
}
