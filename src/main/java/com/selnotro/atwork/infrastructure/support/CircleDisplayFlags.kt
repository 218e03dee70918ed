/*
 * Plain mutable holder for two circle visibility flags, both false by default.
 */
package com.selnotro.atwork.infrastructure.support

class CircleDisplayFlags(
    var showInPersonalInfo: Boolean = false,
    var showInTab: Boolean = false
)
