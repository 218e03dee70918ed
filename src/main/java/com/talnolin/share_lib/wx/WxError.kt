package com.talnolin.share_lib.wx

/** Why a WeChat share did not go through. */
enum class WxError {
    NO_INSTALL,
    CANCEL,
    AUTH_DENIED,
    FAILED,
    UNSUPPORTED,
    PARAM_ERROR
}
