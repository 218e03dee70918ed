/*
 * Holds a camera mode, defaulting to 1, and a username, both mutable.
 */
package com.w6s.face_bio_lib.params

data class FaceBioParams(
        var cameraMode : Int = 1,

        var username: String = ""
)
