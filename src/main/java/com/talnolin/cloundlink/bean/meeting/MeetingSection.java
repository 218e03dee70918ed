/*
 * Wraps one conference record as a list entry, or stands as a header row that carries only a title
 * string.
 */
package com.talnolin.cloundlink.bean.meeting;

import com.velbevan.cordova.holder.adapter.base.entity.SectionMultiEntity;

import java.io.Serializable;

public class MeetingSection extends SectionMultiEntity<ConfBaseInfo> implements Serializable {

    private ConfBaseInfo meeting;

    /**
     * Header constructor: meeting stays null, so getMeeting returns null for header rows.
     */
    public MeetingSection(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public ConfBaseInfo getMeeting() {
        return meeting;
    }

    public void setMeeting(ConfBaseInfo meeting) {
        this.meeting = meeting;
    }

    /**
     * Passes the record to the base class and also keeps it for getMeeting.
     */
    public MeetingSection(ConfBaseInfo meeting) {
        super(meeting);
        this.meeting = meeting;
    }

    @Override
    public int getItemType() {
        // Returns 0 for every entry, header or not.
        return 0;
    }

}
