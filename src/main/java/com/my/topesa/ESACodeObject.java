/*
 * Holds an error code, message and trace chain in public fields that subclasses write directly and
 * callers read through getters.
 */
package com.my.topesa;

import androidx.annotation.Keep;

@Keep
public class ESACodeObject {
    public long getErrorCode() {
        return m_errCode;
    }
    public String getErrorMessage(){
        return m_errMessage;
    }
    public String getErrorTraceCallChain(){
        return m_errTraceCallStackChain;
    }

    public long m_errCode;
    public String m_errMessage;
    public String m_errTraceCallStackChain;
}
