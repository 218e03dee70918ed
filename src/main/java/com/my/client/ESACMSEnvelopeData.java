/*
 * Wraps one CmsEnvelopedData handle and reports failures through the ErrorTrackingBase error state
 * instead of exceptions. An initInstance overload must succeed first: it checks the license,
 * validates input and parses the bytes into a temporary object, and only then stores that object.
 * The getters read the content, the encoding and the recipient store from the handle. Before
 * initialization, or when the handle reports an error, they return null and the error is recorded
 * by setError or check_call_result.
 */
package com.my.client;

import androidx.annotation.Keep;

import com.my.topesa.CertStore;
import com.my.topesa.CmsEnvelopedData;
import com.my.topesa.ErrorCode;
import com.my.topesa.ESACodeObject;
import com.my.topesa.GlobalCryptoSystem;

@Keep
public class ESACMSEnvelopeData extends ErrorTrackingBase {

    /**
     * This field is null until an initInstance call succeeds, and each getter checks it first and
     * fails with NO_HANDLE while it is null.
     */
    CmsEnvelopedData m_cmsEnvelopeData;


    public byte[] getContent() {
        if(null == m_cmsEnvelopeData){
            // Index 2 of the stack trace is normally the frame that called this method, so the
            // recorded error names the caller rather than getContent itself.
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        byte[] retval = m_cmsEnvelopeData.getContent();
        // The native call runs first and its error state is read afterwards through the handle; on
        // failure the returned bytes are discarded and null is returned.
        if( !check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        return retval;
    }


    public byte[]  getEncoded(boolean detached){
        if(null == m_cmsEnvelopeData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        byte[] retval =  m_cmsEnvelopeData.getEncoded(detached);
        if( !check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        return retval;
    }


    public ESACertStore getRecipCertStore(){

        if(null == m_cmsEnvelopeData){
            setError(ErrorCode.NO_HANDLE,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        CertStore retval = m_cmsEnvelopeData.getRecipientCertStore();
        if( !check_call_result(m_cmsEnvelopeData,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        // The raw CertStore is wrapped, and the wrapper's own error state is checked too, so a
        // failed wrap also yields null.
        ESACertStore retval2 = new ESACertStore(retval);
        if( !check_call_result(retval2,Thread.currentThread().getStackTrace()[2].toString()) ){
            return null;
        }

        return retval2;
    }



    /**
     * Builds the handle from encoded envelope bytes plus the recipients' store. It returns the
     * native init result, or an error code when the license, null-argument or already-initialized
     * check fails.
     */
    public int initInstance(byte[] cmsEnvelopeData, ESACertStore recipCertStore){

        GlobalCryptoSystem configInst = GlobalCryptoSystem.getInstance();
        // The license is checked before any parsing, and the singleton's error state decides
        // whether to continue; on failure its recorded code is returned.
        configInst.checkLicense();
        if(!check_call_result(GlobalCryptoSystem.getInstance(),Thread.currentThread().getStackTrace()[2].toString())) {
            return (int)getErrorCode();
        }

        if( null == cmsEnvelopeData || null == recipCertStore){
            return setError(ErrorCode.INVALID_PARAM,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        // A repeated call through this overload gets BAD_STATE and cannot replace a stored handle.
        if(null != m_cmsEnvelopeData){
            return setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }


        CmsEnvelopedData cmsEnvelopeDataTmp = new CmsEnvelopedData();

        ESACodeObject codeObject = recipCertStore.getESACodeObject();
        if( !check_call_result(recipCertStore,Thread.currentThread().getStackTrace()[2].toString()) ) {
            return (int)getErrorCode();
        }

        // The code object taken from the store is cast to CertStore; any other type would throw
        // ClassCastException here.
        CertStore certStore = (CertStore)codeObject;
        if( !check_call_result(recipCertStore,Thread.currentThread().getStackTrace()[2].toString()) ) {
            return (int)getErrorCode();
        }

        int retval = cmsEnvelopeDataTmp.initInstanceWithCertStore(cmsEnvelopeData,certStore);
        if( !check_call_result(cmsEnvelopeDataTmp,Thread.currentThread().getStackTrace()[2].toString()) ) {
            return retval;
        }


        // The handle is assigned only after the native init passes its check, so a failed init
        // leaves the field null and the call may be retried.
        m_cmsEnvelopeData = cmsEnvelopeDataTmp;

        return retval;
    }



    /**
     * This overload takes no recipient store and passes the bytes alone to the native init.
     */
    public int initInstance(byte[] cmsEnvelopeData){
        GlobalCryptoSystem configInst = GlobalCryptoSystem.getInstance();
        configInst.checkLicense();
        if( !check_call_result(GlobalCryptoSystem.getInstance(),Thread.currentThread().getStackTrace()[2].toString()) ) {
            return (int)getErrorCode();
        }

        if( null == cmsEnvelopeData ){
            return setError(ErrorCode.INVALID_PARAM,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if(null != m_cmsEnvelopeData){
            return setError(ErrorCode.BAD_STATE,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }

        CmsEnvelopedData cmsEnvelopeDataTmp = new CmsEnvelopedData();

        int retval = cmsEnvelopeDataTmp.initInstance(cmsEnvelopeData);
        if( !check_call_result(cmsEnvelopeDataTmp,Thread.currentThread().getStackTrace()[2].toString()) ) {
            return retval;
        }

        m_cmsEnvelopeData = cmsEnvelopeDataTmp;
        return retval;
    }



    /**
     * This overload also checks the license and the input, then passes keyProviderType to the
     * native init and stores the new handle if the check passes.
     */
    public int initInstance(byte[] cmsEnvelopeData, int keyProviderType){
        GlobalCryptoSystem configInst = GlobalCryptoSystem.getInstance();
        configInst.checkLicense();
        if( !check_call_result(GlobalCryptoSystem.getInstance(),Thread.currentThread().getStackTrace()[2].toString()) ) {
            return (int)getErrorCode();
        }

        if( null == cmsEnvelopeData ){
            return setError(ErrorCode.INVALID_PARAM,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        CmsEnvelopedData cmsEnvelopeDataTmp = new CmsEnvelopedData();

        int retval = cmsEnvelopeDataTmp.initInstance(cmsEnvelopeData, keyProviderType);
        if( !check_call_result(cmsEnvelopeDataTmp,Thread.currentThread().getStackTrace()[2].toString()) ) {
            return retval;
        }

        m_cmsEnvelopeData = cmsEnvelopeDataTmp;
        return retval;
    }


}
