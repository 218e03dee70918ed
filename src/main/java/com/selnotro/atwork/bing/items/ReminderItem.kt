/*
 * Mutable holder pairing a Long time with a String label.
 */
package com.selnotro.atwork.bing.items

class ReminderItem {
    var time: Long = 0
    var label: String = ""
}
