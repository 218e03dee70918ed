/*
 * Wraps one SignedData handle that is parsed from signed-data bytes, and reports failures through
 * the ErrorTrackingBase error state. An initInstance overload must succeed first. Until then,
 * every other method records NO_HANDLE and returns false, null or that error code. getEncoded and
 * getSignerCert return null when the handle reports an error. containContent, getContent and
 * verify record the error but still return the result.
 */
package com.my.client;

import androidx.annotation.Keep;

import com.my.topesa.Certificate2;
import com.my.topesa.ErrorCode;
import com.my.topesa.GlobalCryptoSystem;
import com.my.topesa.SignedData;

@Keep
public class ESACMSSignData extends ErrorTrackingBase {

    /**
     * This field is null until initInstance succeeds, and it is assigned only after the native
     * init passes its check.
     */
    SignedData m_cmsSignData;


    public boolean containContent() {
        boolean retvalTmp;

        if(null == m_cmsSignData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return false;
        }

        // The handle reports encapsulation as an int, and only the value 1 counts as containing
        // content.
        retvalTmp = (m_cmsSignData.isEncapsulated() == 1);

        // The check records any error but its result is ignored, so callers must inspect the error
        // state before trusting the returned flag.
        check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString());

        return retvalTmp;
    }


    public byte[] getContent() {
        if(null == m_cmsSignData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        byte[] retval = m_cmsSignData.getContent();

        check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString());

        return retval;
    }


    public byte[]  getEncoded(boolean detached){
        if(null == m_cmsSignData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        byte[] retval = m_cmsSignData.getEncoded(detached);
        if( !check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        return retval;
    }


    public ESACertificate getSignerCert(){
        if(null == m_cmsSignData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        Certificate2 retval = m_cmsSignData.getSignerCertificates();

        if( !check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        // The signer certificate is wrapped, and the wrapper's error state is checked as well
        // before it is returned.
        ESACertificate retval2 = new ESACertificate(retval);
        if( !check_call_result(retval2,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        return retval2;
    }



    /**
     * Parses the signed-data bytes once: the license is checked first, null input gives
     * INVALID_PARAM, a second call gives BAD_STATE, and the handle is stored only if the native
     * init passes.
     */
    public int initInstance(byte[] cmsSignData){
        GlobalCryptoSystem configInst = GlobalCryptoSystem.getInstance();
        configInst.checkLicense();
        if( !check_call_result(GlobalCryptoSystem.getInstance(),Thread.currentThread().getStackTrace()[2].toString()) ){
            return (int)getErrorCode();
        }
        if( null == cmsSignData ){
            return setError(ErrorCode.INVALID_PARAM,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if(null != m_cmsSignData){
            return setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }

        SignedData cmsSignDataTmp = new SignedData();

        int retval = cmsSignDataTmp.initInstance(cmsSignData);
        if( !check_call_result(cmsSignDataTmp,Thread.currentThread().getStackTrace()[2].toString()) ){
            return retval;
        }

        m_cmsSignData = cmsSignDataTmp;
        return retval;
    }



    /**
     * The bytes go to the handle's verify, and its int result is returned as is; unlike
     * initInstance, this method runs no license check.
     */
    public int verify(byte[] cmsSignData){
        if( null == m_cmsSignData ){
            return setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        int retval = m_cmsSignData.verify(cmsSignData);
        check_call_result(m_cmsSignData,Thread.currentThread().getStackTrace()[2].toString());
        return retval;
    }



    /**
     * Applies the same checks as the single-argument overload and passes mode through to the
     * native init.
     */
    public int initInstance(byte[] cmsSignData, int mode){
        GlobalCryptoSystem configInst = GlobalCryptoSystem.getInstance();
        configInst.checkLicense();
        if( !check_call_result(GlobalCryptoSystem.getInstance(),Thread.currentThread().getStackTrace()[2].toString()) ){
            return (int)getErrorCode();
        }
        if( null == cmsSignData ){
            return setError(ErrorCode.INVALID_PARAM,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if(null != m_cmsSignData){
            return setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }

        SignedData cmsSignDataTmp = new SignedData();

        int retval = cmsSignDataTmp.initInstance(cmsSignData,mode);
        if( !check_call_result(cmsSignDataTmp,Thread.currentThread().getStackTrace()[2].toString()) ){
            return retval;
        }

        m_cmsSignData = cmsSignDataTmp;
        return retval;
    }

}
