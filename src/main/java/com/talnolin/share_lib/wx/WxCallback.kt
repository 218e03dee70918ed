package com.talnolin.share_lib.wx

/** The outcome of a WeChat share. */
interface WxCallback {
    fun onError(code: WxError)
    fun onSuccess(msg: String)
}
