/*
 * Base for wrappers that copy another object's error code, message and trace chain into their own
 * ESACodeObject fields, and append call-site lines to that chain.
 */
package com.my.client;

import com.my.topesa.ESACodeObject;

public abstract class ErrorTrackingBase extends ESACodeObject {
    ErrorTrackingBase() {
        m_errCode = 0;
        m_errMessage = "";
        m_errTraceCallStackChain = "";
    }

    ErrorTrackingBase(ESACodeObject obj) {
        m_errCode = 0;
        m_errMessage = "";
        m_errTraceCallStackChain = "";
    }

    /**
     * Returns true and clears all three error fields when obj's code equals 0. Otherwise it copies
     * obj's code, message and chain, and appends stekcTrace.
     */
    public Boolean check_call_result(ESACodeObject obj, String stekcTrace) {
        long l = obj.getErrorCode();
        if (l != PKIERR_SUCCESS) {
            m_errCode = l;
            m_errMessage = obj.getErrorMessage();
            m_errTraceCallStackChain = obj.getErrorTraceCallChain();
            pushErrorPoint(stekcTrace);
            return false;
        } else {
            resetError();
            return true;
        }
    }

    public void pushErrorPoint(String msg) {
        msg += "\n";
        m_errTraceCallStackChain += msg;
    }

    public long resetError() {
        m_errCode = 0;
        m_errMessage = "";
        m_errTraceCallStackChain = "";
        return PKIERR_SUCCESS;
    }


    /**
     * Appends callChain to the chain already stored rather than replacing it, and returns the code
     * cast to int.
     */
    public int setError(long code, String msg, String callChain) {
        m_errCode = code;
        m_errMessage = msg;
        pushErrorPoint(callChain);

        return (int) m_errCode;
    }

    private int PKIERR_SUCCESS = 0;

}
