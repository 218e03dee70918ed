/*
 * Implements the conflict-list selection listener with an empty body, so selecting a conflicting
 * event has no effect here.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.modules.calendar.component.ConflictListDialog

class CalendarDataCallback : ConflictListDialog.ConflictSelectListener {
    override fun onItemSelected(data: CalendarEventData) {

    }


}
