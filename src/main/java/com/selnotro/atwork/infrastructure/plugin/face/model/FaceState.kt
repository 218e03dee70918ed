/*
 * Holds four mutable text fields for a face state, each starting empty.
 */
package com.selnotro.atwork.infrastructure.plugin.face.model

class FaceState {
    var hint: String = ""
    var title: String = ""
    var content: String = ""
    var tag: String = ""
}
