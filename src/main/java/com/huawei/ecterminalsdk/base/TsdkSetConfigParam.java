/*
 * Builds a configuration command that carries exactly one setting. The command pairs a fixed
 * command code and name with a Param holder of thirteen optional setting slots; each constructor
 * fills one slot from its argument and leaves the other twelve null. To apply several settings, a
 * caller builds one command per setting.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetConfigParam implements TsdkCmdBase {
    /**
     * Holds one slot per setting type. Only the slot set by the chosen constructor is non-null, so
     * any reader of this holder must tolerate null in all the others.
     */
    static class Param
    {
        private TsdkLogParam logParam;

        private TsdkTlsParam tlsParam;

        private TsdkServiceSecurityParam serviceSecurityParam;

        private TsdkLocalAddress localAddress;

        private TsdkAppFilePathInfo filePathInfo;

        private TsdkNetworkInfoParam networkInfo;

        private TsdkAnonymousCallParam anonymouscallnumber;

        private TsdkSipParam sipport;
        
        private TsdkServerRegAddressParam serverregaddress;

        private TsdkIPCallSwitchParam ipCallSwitch;

        private TsdkCallSipSessionTimeParam sessionInfo;

        private TsdkTerminalLocalName terminalLocalName;

        private TsdkAudioDeviceSwitchParam audioAdvanceParam;
    }

    /**
     * The command code is the same for every instance whichever setting it carries, so the Param
     * contents alone tell one setting from another.
     */
    private int cmd = 65537;

    private String description = "tsdk_set_config_param";

    /**
     * Created eagerly so that the constructors can assign a slot without a null check.
     */
    private Param param = new Param();

    /**
     * Stores the reference as given, so a null argument leaves all thirteen slots null.
     */
    public TsdkSetConfigParam(TsdkLogParam logParam) {
        this.param.logParam = logParam;
    }

    public TsdkSetConfigParam(TsdkTlsParam tlsParam) {
        this.param.tlsParam = tlsParam;
    }

    public TsdkSetConfigParam(TsdkServiceSecurityParam serviceSecurityParam) {
        this.param.serviceSecurityParam = serviceSecurityParam;
    }

    public TsdkSetConfigParam (TsdkLocalAddress localAddress) {
        this.param.localAddress = localAddress;
    }

    public TsdkSetConfigParam (TsdkAppFilePathInfo filePathInfo) {
        this.param.filePathInfo = filePathInfo;
    }

    public TsdkSetConfigParam (TsdkNetworkInfoParam networkInfo) {
        this.param.networkInfo = networkInfo;
    }
    public TsdkSetConfigParam (TsdkAnonymousCallParam anonymouscallnumber){
        this.param.anonymouscallnumber = anonymouscallnumber;
    }

    public TsdkSetConfigParam (TsdkSipParam sipport) {
        this.param.sipport = sipport;
    }

    public TsdkSetConfigParam (TsdkServerRegAddressParam serverregaddress) {
        this.param.serverregaddress = serverregaddress;
    }

    public TsdkSetConfigParam (TsdkIPCallSwitchParam ipCallSwitch) {
        this.param.ipCallSwitch = ipCallSwitch;
    }

    public TsdkSetConfigParam (TsdkCallSipSessionTimeParam sessionInfo) {
        this.param.sessionInfo = sessionInfo;
    }

    public TsdkSetConfigParam (TsdkTerminalLocalName terminalLocalName) {
        this.param.terminalLocalName = terminalLocalName;
    }

    public TsdkSetConfigParam(TsdkAudioDeviceSwitchParam audioAdvanceParam){
        this.param.audioAdvanceParam = audioAdvanceParam;
    }
}
