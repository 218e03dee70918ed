package com.w6s.inter;

/**
 * Receives what was written on the handwriting panel, or that it was closed without a result.
 */
public interface OnPenalResultCallback {

    void onResult(String resultStr);

    void onCancel();
}
