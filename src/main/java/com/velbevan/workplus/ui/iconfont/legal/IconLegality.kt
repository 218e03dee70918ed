/*
 * An e_2 counts as legal when either l() or n() returns non-null.
 */
package com.velbevan.workplus.ui.iconfont.legal

import ui.color.e_2

fun e_2.iconfontLegal(): Boolean {
    return l() != null || n() != null
}
