/*
 * Holds the provider name serialized under "provider"; the no-argument form supplies the default
 * used for face-film uploads.
 */
package com.w6s.face_bio_lib

import com.google.gson.annotations.SerializedName

data class FaceBioProvider(@SerializedName("provider") val provider: String = "faceplusplus")
