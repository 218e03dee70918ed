/*
 * Holds one CustomGlobalConfig, created by its constructor, and exposes a shared static instance.
 * setDefaultDBPath forwards the path to that config and then runs a status check.
 */
package com.my.client;

import androidx.annotation.Keep;

import com.my.topesa.CustomGlobalConfig;
import com.my.topesa.ErrorCode;

/**
 * @file ESACustomGlobalConfig.java
 * @brief 全局配置管理类，提供级别上的全局配置
 * 单例模式，提供全局唯一配置管理
 */
@Keep
public class ESACustomGlobalConfig extends ErrorTrackingBase {
    /**
     * Created eagerly when the class initialises, and getInstance always returns this object. The
     * constructor is public, so further instances can still be made.
     */
    private static ESACustomGlobalConfig INSTANCE = new ESACustomGlobalConfig();

    private CustomGlobalConfig m_customGlobalConfig;

    public ESACustomGlobalConfig() {

        if (m_customGlobalConfig != null) {
            setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());

            return;
        }

        // Each ESACustomGlobalConfig object calls create() once, in its constructor.
        m_customGlobalConfig = CustomGlobalConfig.create();
    }


    public static synchronized ESACustomGlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 设置默认的数据库路径
     *
     * @param strDBPath:数据库目录
     */
    public void setDefaultDBPath(String strDBPath) {
        if (m_customGlobalConfig == null) {
            setError(ErrorCode.NO_HANDLE, "instance has not init. ",
                     Thread.currentThread().getStackTrace()[2].toString());
        }
        m_customGlobalConfig.setDefaultDBPath(strDBPath);
        // The method returns void, so the outcome of this check can only be seen through the
        // inherited error state.
        check_call_result(m_customGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
    }

}
