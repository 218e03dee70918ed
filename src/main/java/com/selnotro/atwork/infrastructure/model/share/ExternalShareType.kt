package com.selnotro.atwork.infrastructure.model.share

/** Where a text is shared outside the app: the messenger app that takes it. */
class ExternalShareType {
    enum class ShareType(val packageName: String) {
        WXSession("com.tencent.mm"),
        QQ("com.tencent.mobileqq")
    }
}
