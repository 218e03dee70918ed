/*
 * Exposes meeting-related settings as plain Kotlin properties backed by the default
 * SharedPreferences. Each property delegates to a string or int delegate, which uses the
 * property's own name as the preference key. Every read goes straight to SharedPreferences with no
 * cached copy. Writes use apply, so they are visible in memory at once and reach disk later.
 * Renaming a property changes its key and leaves any value stored under the old name unread.
 */
package com.selnotro.zoom.api.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MeetingSettings(private val context: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context)
    /**
     * Unlike the other strings, an unset base URL reads back as an empty string rather than null.
     */
    var meetingBaseUrl: String? by PreferenceDelegates.stringPreference("")
    var meetingLoginUserId: String? by PreferenceDelegates.stringPreference()
    var token: String? by PreferenceDelegates.stringPreference()
    var domainId: String? by PreferenceDelegates.stringPreference()
    /**
     * An unset keyboard height reads back as 0.
     */
    var keyboardHeight: Int by PreferenceDelegates.intPreference()
    var meetingAppUsername: String? by PreferenceDelegates.stringPreference()
    var zoomShareUrl : String? by PreferenceDelegates.stringPreference()

    // Delegates that store each property under its own name in the default shared preferences
    private object PreferenceDelegates {
        fun stringPreference(defaultValue: String? = null): ReadWriteProperty<MeetingSettings, String?> = StringPropertyDelegate(defaultValue)

        private class StringPropertyDelegate(val defaultValue: String?) : ReadWriteProperty<MeetingSettings, String?> {
            override fun getValue(thisRef: MeetingSettings, property: KProperty<*>): String? {
                // For example, reading token calls getString("token", null).
                return thisRef.preferences.getString(property.name, defaultValue)
            }

            override fun setValue(thisRef: MeetingSettings, property: KProperty<*>, value: String?) {
                // Android treats putString with null as a removal, so the next read returns this
                // delegate's default.
                thisRef.preferences.edit().putString(property.name, value).apply()
            }
        }

        fun intPreference(defaultValue: Int = 0): ReadWriteProperty<MeetingSettings, Int> = IntPropertyDelegate(defaultValue)

        private class IntPropertyDelegate(val defaultValue: Int) : ReadWriteProperty<MeetingSettings, Int> {
            override fun getValue(thisRef: MeetingSettings, property: KProperty<*>): Int {
                return thisRef.preferences.getInt(property.name, defaultValue)
            }

            override fun setValue(thisRef: MeetingSettings, property: KProperty<*>, value: Int) {
                // apply does not report failure, so a write here has no error path.
                thisRef.preferences.edit().putInt(property.name, value).apply()
            }
        }
    }
}
