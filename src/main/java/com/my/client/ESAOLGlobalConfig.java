/*
 * Holds a reference to the OnlineConfig singleton, obtained in the constructor, and forwards
 * service endpoint settings to it. The four-argument setConfig sends zeros for the three extra
 * integer values. Both overloads return the library's code directly, without a status check.
 */
package com.my.client;

import androidx.annotation.Keep;

import com.my.topesa.ErrorCode;
import com.my.topesa.OnlineConfig;

/**
 * @file ESAOLGlobalConfig.java
 * @brief 在线云服务全局管理类
 * <p>
 * 单例模式，提供全局唯一配置管理
 */
@Keep
public class ESAOLGlobalConfig extends ErrorTrackingBase {
    public ESAOLGlobalConfig() {
        if (m_onlineGlobalConifg != null) {
            setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return;
        }
        m_onlineGlobalConifg = OnlineConfig.getInstance();
    }

    /**
     * Created at class initialisation and returned by getInstance. The constructor is public, so
     * other instances can exist and each points at the same OnlineConfig singleton.
     */
    private static ESAOLGlobalConfig INSTANCE = new ESAOLGlobalConfig();

    public static synchronized ESAOLGlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Declared after the constructor, but it has no initializer, so it keeps the value the
     * constructor assigns.
     */
    private OnlineConfig m_onlineGlobalConifg;


    /**
     * 设置在线云服务对应的相关参数。
     *
     * @param ip_sign：签名服务IP；
     * @param port_sign：签名服务端口号；
     * @param ip_encry：加密服务IP；
     * @param port_encry：加密服务端口号；
     * @return 结果码
     */
    public int setConfig(String ip_sign, String port_sign, String ip_encry, String port_encry) {
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // ip_dec, port_dec and useLongConnect are all passed as 0. Ports are given as strings and
        // forwarded without parsing.
        return m_onlineGlobalConifg.setOnlineConfig(ip_sign, port_sign, ip_encry, port_encry, 0, 0,0);
    }


    /**
     * 设置在线云服务对应的相关参数。
     *
     * @param ip_sign：签名服务IP；
     * @param port_sign：签名服务端口号；
     * @param ip_encry：加密服务IP；
     * @param port_encry：加密服务端口号；
     * @param ip_dec:解密服务参数；
     * @param port_dec:解密服务端口号；
     * @param useLongConnect:是否使用长连接
     * @return 结果码
     */

    public int setConfig(String ip_sign, String port_sign, String ip_encry, String port_encry, int ip_dec, int port_dec, int useLongConnect) {
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                            Thread.currentThread().getStackTrace()[2].toString());
        }
        // All seven values are forwarded unchanged, and the library's code is returned as is.
        return m_onlineGlobalConifg.setOnlineConfig(ip_sign, port_sign, ip_encry, port_encry, ip_dec, port_dec, useLongConnect);
    }

}
