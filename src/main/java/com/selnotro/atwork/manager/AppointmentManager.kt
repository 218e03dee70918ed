package com.selnotro.atwork.manager

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import microsoft.exchange.webservices.data.core.service.item.Appointment
import java.util.TimeZone

/**
 * Copies a mail account's Exchange appointments into a calendar of this device (one the app
 * creates under the account's calendar name), so that the system calendar shows them.
 */
object AppointmentManager {

    /** Writes the appointments as events of the calendar calendarName of accountType; gives how many were written. */
    fun syncAppointments(context: Context, calendarName: String, accountType: String, appointments: List<Appointment>): Int {
        val calendarId = findOrCreateCalendar(context, calendarName, accountType) ?: return 0
        var written = 0
        for (appointment in appointments) {
            val values = ContentValues()
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events.TITLE, appointment.subject)
            values.put(CalendarContract.Events.EVENT_LOCATION, appointment.location)
            values.put(CalendarContract.Events.DTSTART, appointment.start.time)
            values.put(CalendarContract.Events.DTEND, appointment.end.time)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            if (context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) != null) {
                written++
            }
        }
        return written
    }

    private fun findOrCreateCalendar(context: Context, calendarName: String, accountType: String): Long? {
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? and " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                arrayOf(calendarName, accountType), null)?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues()
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
        values.put(CalendarContract.Calendars.NAME, calendarName)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName)
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarName)
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build()
        val created = context.contentResolver.insert(uri, values) ?: return null
        return created.lastPathSegment?.toLongOrNull()
    }
}
