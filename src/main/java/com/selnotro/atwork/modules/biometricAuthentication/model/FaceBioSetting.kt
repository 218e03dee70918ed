package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * The rows of the face settings screen: face sign-in on or off, changing the face photo on record,
 * and trying face sign-in out.
 */
enum class FaceBioSetting {
    FACE_LOGIN,
    CHANGE_FACE_NEGATIVE,
    EXPERIENCE_FACE
}
