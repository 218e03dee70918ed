/*
 * Holds the speech setup: whether voice is on, which SDK to use, and the recognizer, synthesizer
 * and xunfei credentials. Values start from the constructor and are replaced by loadVoiceConfig,
 * which reads the BeeWorks speech provider config rather than any properties.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.AliyunCredentials
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.MicrosoftCredentials
import com.selnotro.atwork.infrastructure.utils.EnumUtils
import java.util.Locale

/**
 * 语音工具
 */
class VoiceConfig(
    voiceEnabled: Boolean = true,
    voiceSdk: VoiceTypeSdk = VoiceTypeSdk.UNKNOWN,
    recognizerConfig: AliyunCredentials? = null,
    synthesizerConfig: MicrosoftCredentials? = null,
    xunfeiConfig: BeeWorksXunfei? = null
) : PropertiesConfig() {
    var voiceEnabled = voiceEnabled
        private set

    var voiceSdk = voiceSdk
        private set

    /**
     * 阿里语音识别 sdk
     */
    var recognizerConfig = recognizerConfig
        private set

    /**
     * 微软语音合成 sdk
     */
    private var synthesizerConfig = synthesizerConfig

    /**
     * 科大讯飞配置
     */
    private var xunfeiConfig = xunfeiConfig

    /**
     * 加载语音配置信息到当前对象中
     */
    fun loadVoiceConfig() {
        // Without a speech provider config nothing changes, so the constructor defaults stay.
        BeeWorks.getInstance().config.speechProviderConfig?.let {
            voiceEnabled = it.enabled
            // sdk must be non-null here; it is upper-cased with the default locale and mapped to
            // VoiceTypeSdk, and a null result keeps the previous voiceSdk.
            EnumUtils.toEnumOrNull(VoiceTypeSdk::class.java, it.sdk!!.uppercase(Locale.getDefault()))?.let { voiceSdk = it }
            recognizerConfig = it.aliyun
            synthesizerConfig = it.microsoft
            xunfeiConfig = it.xunfei
        }
    }
}
