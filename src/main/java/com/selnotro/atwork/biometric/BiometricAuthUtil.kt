/*
 * Decides whether biometric protection applies by combining a domain-wide setting with per-user
 * values kept in PersonalShareInfo. The domain biometricSetting is checked first, and when it is
 * FORCE the personal mode and per-item flags are ignored. Otherwise per-item protection lives in
 * one integer bit mask: isProtected reads it, and enableProtection and disableProtection update it
 * read-modify-write. Fingerprint checks build a new FingerprintIdentify on each call.
 */
package com.selnotro.atwork.biometric

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.w6s.AppContextHolder
import com.melleno.android.lib.fingerprintidentify.FingerprintIdentify

object BiometricAuthUtil {

    /**
     * 获取保护标志位
     */
    fun getProtectFlags(context: Context) : Int {
        // This is the mask that isProtected tests against each item type's intValue and that
        // enable and disable rewrite.
        return PersonalShareInfo.getInstance().getProtectFlag(context, BiometricAuthenticationProtectItemType.getDefault())
    }

    /**
     * 获取生物认证保护模式
     * 如果设置模式为UNKNOWN, 这将一律返回 NONE
     * 如果域设置被判定为 FORCE, 这将一律返回 START_CLIENT
     */
    fun getProtectSettingType(): BiometricAuthenticationProtectSettingType {

        // 当域设置中 biometricSetting 为 FORCE 时, 强制 启动认证
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().biometricSetting) {
            return BiometricAuthenticationProtectSettingType.START_CLIENT
        }

        val context = AppContextHolder.getContext()
        val settingType = BiometricAuthenticationProtectSettingType.fromValue(PersonalShareInfo.getInstance().getProtectSettingValue(context))

        // 这里开始都认为还是 未知, 实际表现上应当表现为 NONE
        if (BiometricAuthenticationProtectSettingType.UNKNOWN == settingType) {
            return BiometricAuthenticationProtectSettingType.NONE
        }
        return settingType

    }

    /**
     * 当前的条件下, 某种资源是否受保护
     */
    fun isProtected(type: BiometricAuthenticationProtectItemType) : Boolean {
        val setting = CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().biometricSetting
        if (setting) {
            return true
        }
        val flags = getProtectFlags(AppContextHolder.getContext())
        // Protected only when every bit of the type's value is set: value 4 with flags 6 gives 6
        // and 4 = 4, so it is protected, while flags 2 give 0, so it is not. A type whose value is
        // 0 always passes.
        if (type.intValue() != ((flags and type.intValue()))) {
            return false
        }

        return true

    }

    /**
     * 是否支持生物认证
     * 安卓生物认证 or 指纹认证
     */
    fun hasBiometricSupport(): Boolean {

        // Checks the user's stored switches, not the device hardware, which is what
        // isHardwareEnabled asks about.
        if (PersonalShareInfo.getInstance().isBiometricEnabled(AppContextHolder.getContext())) {
            return true
        }
        if (PersonalShareInfo.getInstance().isFingerprintEnabled(AppContextHolder.getContext())) {
            return true
        }
        return false
    }


    /**
     * 硬件设施是否准备好
     */
    fun isHardwareEnabled(): Boolean {
        val fip = FingerprintIdentify(AppContextHolder.getContext())
        fip.b()
        return fip.d()
    }


    /**
     * 是否已经录入了指纹信息
     */
    fun hasEnrolledFingerprint(): Boolean {
        val fip = FingerprintIdentify(AppContextHolder.getContext())
        fip.b()
        return fip.c()
    }

    fun isFingerprintProtectEnabled(): Boolean {
        // The stored switch is checked first, so no FingerprintIdentify is built when it is off.
        if (!PersonalShareInfo.getInstance().isFingerprintEnabled(AppContextHolder.getContext())) {
            return false
        }
        if (!hasEnrolledFingerprint()) {
            return false
        }
        return true
    }

    fun enableProtection(type: BiometricAuthenticationProtectItemType) {
        val context = AppContextHolder.getContext()
        val flags = getProtectFlags(context)
        // Sets the type's bits and keeps the others: flags 2 with type 4 stores 6. Enabling an
        // already set type stores the same mask.
        PersonalShareInfo.getInstance().setProtectFlags(context, flags or type.intValue())
    }

    fun disableProtection(type: BiometricAuthenticationProtectItemType) {
        val context = AppContextHolder.getContext()
        val flags = getProtectFlags(context)
        // Clears only the type's bits: flags 6 with type 4 stores 6 and inv(4) = 2.
        PersonalShareInfo.getInstance().setProtectFlags(context, flags and type.intValue().inv())
    }


}
