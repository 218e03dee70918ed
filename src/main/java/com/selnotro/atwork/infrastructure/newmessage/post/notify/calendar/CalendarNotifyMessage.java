/*
 * Builds a calendar notice object from a map-shaped JSON post and keeps its values in public
 * fields. getCalendarNotifyMessageFromJson is the entry point. It passes the whole map to the
 * inherited initPostTypeMessageValue, then reads the nested "body" map for the operation, summary,
 * color, description and owner. Depending on the operation it fills one of two member lists. The
 * string constants are the keys and values the parser looks up, and Owner and CalendarMember are
 * plain holders with no behaviour.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarNotifyMessage extends NotifyPostMessage {

    /**
     * Operation values carried in the body under OPERATION; the parser branches only on
     * CALENDAR_QUIT and CALENDAR_UPDATE, so the other operations leave both member lists empty.
     */
    public static final String CALENDAR_SHARE = "calendar_share";

    public static final String CALENDAR_QUIT = "calendar_quit";

    public static final String CALENDAR_DELETE = "calendar_delete";

    public static final String CALENDAR_UPDATE = "calendar_update";

    public static final String CALENDAR_REMOVE= "calendar_remove";

    public static final String UPDATE_MEMBERS = "update_members";

    public static final String QUIT_MEMBERS = "quit_members";

    public static final String ROLE = "role";

    public static final String OPERATION = "operation";

    public static final String CALENDAR_SUMMARY = "summary";

    public String calendarSummary;

    public static final String CALENDAR_COLOR = "color";

    public String calendarColor;

    public static final String CALENDAR_DESCRIPTION = "description";

    public String calendarDescription;

    public static final String CALENDAR_OWNER = "owner";

    public Owner owner;

    /**
     * Filled only for calendar_quit; it starts empty, so a body with no members or another
     * operation still leaves an empty list here.
     */
    public List<CalendarMember> quitMembers = new ArrayList<>();

    /**
     * Filled only for calendar_update, under the same rule as quitMembers.
     */
    public List<CalendarMember> updateMembers = new ArrayList<>();

    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String USER_ID = "user_id";
    public static final String DOMAIN_ID = "domain_id";
    public static final String USERNAME = "username";

    public static final String DISABLED = "disabled";

    /**
     * Role strings; the parser copies a member's role verbatim and compares it with none of these.
     */
    public static final String ROLE_ADMIN = "admin";

    public static final String ROLE_ANONYMOUS = "anonymous";

    public static final String ROLE_ATTENDEE = "attendee";

    public static final String ROLE_ATTENDEE_ADMIN = "attendee_admin";

    public static final String ROLE_ATTENDEE_ANONYMOUS = "attendee_anonymous";

    public static final String ROLE_ATTENDEE_VIEWER = "attendee_viewer";

    public static final String ROLE_OWNER = "owner";

    public static final String ROLE_SHARER = "sharer";

    public static final String ROLE_VIEWER = "viewer";

    public static String FROM = "CALENDAR_HELPER";

    public static String BODY_TYPE = "CALENDAR_NOTICE";

    public static final String MEMBERS = "members";

    public static final String MODIFY_TIME = "modify_time";

    public static final String CREATE_TIME = "create_time";

    public String mOperation;


    /**
     * Precondition: object must hold a "body" map, and the body an "owner" map, or the first get
     * on the missing map throws NullPointerException; summary, color and description may be absent
     * and then stay null.
     */
    public static CalendarNotifyMessage getCalendarNotifyMessageFromJson(Map<String, Object> object) {
        CalendarNotifyMessage message = new CalendarNotifyMessage();

        // The inherited initializer gets the full map first; every later step reads only the
        // nested body.
        message.initPostTypeMessageValue(object);

        Map bodyMap = (Map) object.get("body");

        message.mOperation = (String) bodyMap.get(OPERATION);
        message.calendarSummary = (String) bodyMap.get(CALENDAR_SUMMARY);
        message.calendarColor = (String) bodyMap.get(CALENDAR_COLOR);
        message.calendarDescription = (String) bodyMap.get(CALENDAR_DESCRIPTION);

        Map ownerMap = (Map) bodyMap.get(CALENDAR_OWNER);
        Owner owner = new Owner();

        owner.name = (String) ownerMap.get(NAME);
        owner.avatar = (String) ownerMap.get(AVATAR);
        owner.userId = (String) ownerMap.get(USER_ID);
        owner.domainId = (String) ownerMap.get(DOMAIN_ID);
        owner.username = (String) ownerMap.get(USERNAME);
        message.owner = owner;


        // Members are read only when the list exists and the operation matches. For example,
        // "calendar_update" with two member maps gives updateMembers size 2 and quitMembers empty,
        // while "calendar_share" with the same list leaves both empty.
        if (null != bodyMap.get(MEMBERS)) {
            if (CALENDAR_QUIT.equals(message.mOperation)) {
                // The value must be an ArrayList and each element a Map, or the casts fail; quit
                // entries take identity and disabled only, so role stays null and both times stay
                // 0.
                ArrayList members = (ArrayList) bodyMap.get(MEMBERS);
                for (int i = 0; i < members.size(); i++) {
                    CalendarMember calendarMember = new CalendarMember();

                    calendarMember.avatar = (String) ((Map) members.get(i)).get(AVATAR);
                    calendarMember.domainId = (String) ((Map) members.get(i)).get(DOMAIN_ID);
                    calendarMember.userId = (String) ((Map) members.get(i)).get(USER_ID);
                    calendarMember.username = (String) ((Map) members.get(i)).get(USERNAME);
                    calendarMember.name = (String) ((Map) members.get(i)).get(NAME);
                    calendarMember.disabled = ChatPostMessage.getBoolean((Map) members.get(i), DISABLED);

                    message.quitMembers.add(calendarMember);
                }
            } else if (CALENDAR_UPDATE.equals(message.mOperation)) {
                ArrayList members = (ArrayList) bodyMap.get(MEMBERS);
                for (int i = 0; i < members.size(); i++) {
                    CalendarMember calendarMember = new CalendarMember();

                    calendarMember.avatar = (String) ((Map) members.get(i)).get(AVATAR);
                    calendarMember.domainId = (String) ((Map) members.get(i)).get(DOMAIN_ID);
                    calendarMember.userId = (String) ((Map) members.get(i)).get(USER_ID);
                    calendarMember.username = (String) ((Map) members.get(i)).get(USERNAME);
                    calendarMember.name = (String) ((Map) members.get(i)).get(NAME);
                    // Only update entries also take role, create_time and modify_time.
                    calendarMember.role = (String) ((Map) members.get(i)).get(ROLE);
                    calendarMember.createTime = ChatPostMessage.getLong((Map) members.get(i), CREATE_TIME);
                    calendarMember.modifyTime = ChatPostMessage.getLong((Map) members.get(i), MODIFY_TIME);
                    calendarMember.disabled = ChatPostMessage.getBoolean((Map) members.get(i), DISABLED);
                    message.updateMembers.add(calendarMember);
                }
            }
        }

        return message;
    }




    public static class Owner {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
    }

    public static class CalendarMember {
        public long modifyTime;
        public long createTime;
        public String name;
        public boolean disabled;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
        public String role;
    }

}
