package com.selnotro.atwork.infrastructure.support.cdn

/** The cdn provider that serves the media urls. */
enum class CdnProducer {
    ALIYUN,
    TENCENT
}
