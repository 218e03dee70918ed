/*
 * Pairs a flag with a count; both default to false and zero.
 */
package com.selnotro.zoom.api.model

class ToggleStatus constructor(val flag: Boolean = false, val count: Int = 0)
