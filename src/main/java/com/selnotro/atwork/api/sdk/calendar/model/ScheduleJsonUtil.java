package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;

import java.util.List;

/** The parts of a schedule request that go as JSON lists. */
public final class ScheduleJsonUtil {

    private ScheduleJsonUtil() {
    }

    /** The attendees as the server takes them: user, domain, name and avatar. */
    public static JsonArray attendeesToJson(List<SchedulesAttendeesData> attendees) {
        JsonArray array = new JsonArray();
        for (SchedulesAttendeesData attendee : attendees) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", attendee.userId);
            item.addProperty("domain_id", attendee.domainId);
            item.addProperty("name", attendee.name);
            item.addProperty("avatar", attendee.avatar);
            array.add(item);
        }
        return array;
    }
}
