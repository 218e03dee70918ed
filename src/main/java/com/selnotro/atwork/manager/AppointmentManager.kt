/*
 * Copies Exchange appointments into a device calendar through the CalendarContract provider.
 * syncAppointments first gets the local calendar whose account name and type are calendarName and
 * accountType, creating it if needed. It then takes each appointment in turn: the event in that
 * calendar carrying the appointment's unique id as its sync id is updated, or a new one is
 * inserted. Writes use URIs marked as coming from a sync adapter, which the provider asks for when
 * creating calendars and writing sync columns.
 */
package com.selnotro.atwork.manager

import android.content.ContentUris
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
        // With no calendar found or created, nothing is written and the count is 0.
        val calendarId = findOrCreateCalendar(context, calendarName, accountType) ?: return 0
        var written = 0
        val eventsUri: Uri = CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, calendarName)
                .appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE, accountType)
                .build()
        for (appointment in appointments) {
            // The Exchange unique id is stored as the event's _SYNC_ID, so a second sync of the
            // same appointment updates its event instead of adding a copy.
            val syncId = appointment.id.uniqueId
            // Yields the matching event's _ID, or null when there is no match or the query gives
            // no cursor.
            val existing = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
                    CalendarContract.Events.CALENDAR_ID + " = ? and " + CalendarContract.Events._SYNC_ID + " = ?",
                    arrayOf(calendarId.toString(), syncId), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }
            val values = ContentValues()
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events._SYNC_ID, syncId)
            values.put(CalendarContract.Events.TITLE, appointment.subject)
            values.put(CalendarContract.Events.EVENT_LOCATION, appointment.location)
            // Date.time is milliseconds since the epoch, the unit DTSTART and DTEND take.
            values.put(CalendarContract.Events.DTSTART, appointment.start.time)
            values.put(CalendarContract.Events.DTEND, appointment.end.time)
            // Every event gets the device's current time zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            if (existing != null) {
                // Only rows the provider reports as changed are counted; an update of 0 rows adds
                // nothing.
                if (context.contentResolver.update(ContentUris.withAppendedId(eventsUri, existing), values, null, null) > 0) {
                    written++
                }
            } else if (context.contentResolver.insert(eventsUri, values) != null) {
                written++
            }
        }
        return written
    }

    private fun findOrCreateCalendar(context: Context, calendarName: String, accountType: String): Long? {
        // The return inside use leaves findOrCreateCalendar with the first matching calendar's id;
        // the cursor is still closed.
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
        // An inserted row's URI ends in its id, so a last segment of 42 gives 42L; null if that
        // segment is not a number.
        return created.lastPathSegment?.toLongOrNull()
    }
}
