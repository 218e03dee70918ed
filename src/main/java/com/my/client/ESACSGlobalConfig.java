/*
 * Holds one eagerly created configuration object, which initializes the GlobalCryptoSystem
 * singleton when the class loads. The wrapped system is stored only if that initialization passes
 * the error check. Otherwise m_csGlobal stays null, and each getter and setter returns NO_HANDLE.
 * Each call returns the native result, or the recorded error code when its check fails.
 */
package com.my.client;

import android.content.Context;

import androidx.annotation.Keep;

import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;

@Keep
public class ESACSGlobalConfig extends ErrorTrackingBase{

    public final static String softVersion = "4.0.1";
    /**
     * The instance is built during class initialization, so the crypto system is set up before
     * getInstance can return.
     */
    private static ESACSGlobalConfig INSTANCE = new ESACSGlobalConfig();

    private GlobalCryptoSystem m_csGlobal;

    private ESACSGlobalConfig(){
        if(null != m_csGlobal){
            setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
            return;
        }

        GlobalCryptoSystem csGlobalTmp = GlobalCryptoSystem.getInstance();
        csGlobalTmp.initialize();
        if( !check_call_result(csGlobalTmp,Thread.currentThread().getStackTrace()[2].toString()) ){
            return ;
        }
        // The field stays null if initialization fails, and no later call retries the
        // initialization.
        m_csGlobal = csGlobalTmp;
    }

    public static synchronized ESACSGlobalConfig getInstance() {
        return INSTANCE;
    }

    public int getDefaultProviderType(){
        if(null == m_csGlobal){
            return setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        int retval =  m_csGlobal.getDefaultProviderType();
        return !check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString()) ? (int)getErrorCode() : retval;
    }


    public int setDefaultProviderType(int defType){
        if(null == m_csGlobal){
            return setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        int retval =  m_csGlobal.setDefaultProviderType(defType);
        return !check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString()) ? (int)getErrorCode() : retval;
    }


    public int setLicense(String licensePath, Context ctx){
        if(null == m_csGlobal){
            return setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        int retval =  m_csGlobal.setLicense(licensePath,ctx);
        return !check_call_result(m_csGlobal,Thread.currentThread().getStackTrace()[2].toString()) ? (int)getErrorCode() : retval;
    }
}
