/*
 * Forwards driver queries and registration to the DriverRegistry singleton, which each instance
 * fetches in its constructor. getDriverCount and registerDriver return the library's int as is,
 * after a status check whose boolean is not used. getDriverName returns null when its check fails.
 * A static instance is created when the class initialises.
 */
package com.my.client;

import androidx.annotation.Keep;

import com.my.topesa.DriverRegistry;
import com.my.topesa.ErrorCode;

/**
 * @file ESASKFGlobalConfig.java
 * @brief 全局配置管理类，提供级别上的全局配置
 * 单例模式，提供全局唯一配置管理
 */
@Keep
public class ESASKFGlobalConfig extends ErrorTrackingBase{
    /**
     * Created eagerly at class initialisation; getInstance returns this same object on every call.
     */
    private static ESASKFGlobalConfig INSTANCE =new ESASKFGlobalConfig();

    /**
     * Set once by the constructor to the shared DriverRegistry instance.
     */
    private DriverRegistry m_bcskfGlobalConfig;

    public ESASKFGlobalConfig(){

        if(m_bcskfGlobalConfig!=null)
        {
            setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());

            return;
        }

       m_bcskfGlobalConfig=DriverRegistry.getInstance();
    }


    public static synchronized ESASKFGlobalConfig getInstance(){
        return INSTANCE;
    }

    /**
     * 获取驱动个数
     * @return：驱动个数
     */
    public int getDriverCount(){
        if(m_bcskfGlobalConfig==null)
        {
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }

        // The count is returned whether or not the status check passes.
        int ret=m_bcskfGlobalConfig.getDriverCount();
        check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
        return ret;
    }

    /**
     * 根据驱动id获取驱动名称
     * @param id：驱动id
     * @return：驱动名称；
     */
    public String getDriverName(int id){
        if(m_bcskfGlobalConfig==null)
        {
            setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // id is passed through without a range check; the name is kept only if the status check
        // succeeds.
        String resultStr=m_bcskfGlobalConfig.getDriverName(id);

        if (!check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return resultStr;
    }

    /**
     * 注册驱动
     * @param driverName：驱动名称；
     * @param driverCode:驱动代码
     * @param lpInitInfo；初始化信息
     * @param bOldDriver: 是否为旧版驱动
     * @return 结果码
     */
    public int registerDriver(String driverName, String driverCode, byte[] lpInitInfo, boolean bOldDriver){
        if(m_bcskfGlobalConfig==null)
        {
            return setError(ErrorCode.BAD_STATE, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }

        // bOldDriver is converted to 1 for true and 0 for false before the call, and the library's
        // code is returned regardless of the check.
        int ret=m_bcskfGlobalConfig.registerDriver(driverName,driverCode, lpInitInfo,bOldDriver?1:0);
        check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
        return  ret;

    }

}
