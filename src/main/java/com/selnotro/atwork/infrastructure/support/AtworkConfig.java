package com.selnotro.atwork.infrastructure.support;

/**
 * The app's build-time configuration: which features this build has.
 */
public class AtworkConfig {

    /** Tag of an activity-bound dialog that is given none. */
    public static final String DEFAULT_TAG = "atwork";

    /** Name of an activity layout that is given none. */
    public static final String DEFAULT_NAME = "atwork";

    public static boolean VOIP_ENABLED = true;

    public static boolean ROBOT_ENABLED = true;

    public static boolean BING_ENABLED = true;

    /** Join and create organisation open web pages instead of the native screens. */
    public static boolean ORG_WEB_ENABLED = false;

    /** Layout settings of the workbench cards. */
    public static final WorkbenchCardConfig WORKBENCH_CARD_CONFIG = new WorkbenchCardConfig();

    public static final CalendarConfig CALENDAR_CONFIG = new CalendarConfig();

    public static final MainFabBottomPopConfig MAIN_FAB_BOTTOM_POP_CONFIG = new MainFabBottomPopConfig();

    public static final DiscussionConfig DISCUSSION_CONFIG = new DiscussionConfig();

    public static final FriendConfig FRIEND_CONFIG = new FriendConfig();

    public static final VideoMeetingConfig VIDEO_MEETING_CONFIG = new VideoMeetingConfig();

    public static class WorkbenchCardConfig {
        /** Fixed card height in dp; -1 leaves cards at their own height. */
        public float defaultHeight = -1f;
    }

    public static class CalendarConfig {
        public boolean enabled = true;

        public boolean isCalendarEnabled() {
            return enabled;
        }
    }

    /** The entries of the main screen's floating button and its popups. */
    public static class MainFabBottomPopConfig {
        public boolean assignment = true;
        public boolean search = true;
        public boolean addFriend = true;
        public boolean contact = true;

        public boolean showAssignment() {
            return assignment;
        }

        public boolean showSearch() {
            return search;
        }

        public boolean isAddFriendEnabled() {
            return addFriend;
        }

        public boolean isContactEnabled() {
            return contact;
        }
    }

    public static class DiscussionConfig {
        public boolean enabled = true;
        public boolean createEnabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isCreateDiscussionEnabled() {
            return enabled && createEnabled;
        }
    }

    public static class FriendConfig {
        public boolean enabled = true;
        public boolean addFriendEnabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isAddFriendEnabled() {
            return enabled && addFriendEnabled;
        }
    }

    public static class VideoMeetingConfig {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final BiometricSettingConfig BIOMETRIC_CONFIG = new BiometricSettingConfig();

    public static final AppConfig APP_CONFIG = new AppConfig();

    public static class BiometricSettingConfig {
        public boolean isEnabled() {
            return true;
        }

        public boolean isSupported() {
            return true;
        }
    }

    public static class AppConfig {
        public boolean onlyScanEnabled() {
            return false;
        }

        public boolean isAppSearchEnabled() {
            return true;
        }
    }
}
