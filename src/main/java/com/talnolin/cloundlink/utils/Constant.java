/*
 * Holds app-wide constants and mutable global state: string keys used for stored settings, public
 * static boolean flags that any class can read and reassign, a language option table, a request
 * code, and two enums naming participant and login UI events. None of the String or boolean fields
 * are final, so a change made by one caller is seen by all later readers.
 */
package com.talnolin.cloundlink.utils;

import com.talnolin.cloundlink.bean.meeting.IndexedText;

public class Constant {
    /**
     * 登录相关配置
     */
    public static String loginAccount = "login_account";//登录账号
    public static String serviceType = "service_type";//服务类型
    public static String userType = "user_type";//用户类型
    public static String authType = "auth_type";//认证类型
    public static String isLogout = "is_logout";//是否登出
    public static String isNoSteamDuration = "is_no_steam_duration";
    /**
     * Starts false and is shared process-wide; it keeps whatever value the last writer assigned.
     */
    public static boolean loginFlag = false;
    public static boolean logoutFlag = false;
    public static String definitionSetting = "definition_setting";//清晰度设置
    public static String deviceId = "device_id";//设备id
    public static boolean watchFlag = false;
    /**
     * 语言选项
     */
    public static final IndexedText[] languageOptions = {
            new IndexedText(1,  "中文"),
            new IndexedText(0,  "English"),
    };
    /**
     * Not final, so any caller can reassign it and every later use sees the new value.
     */
    public static int requestCode = 1004;
    public static String watchMyselfCameraState = "watch_myself_camera_state";
    public static String defaultText = "";

    /**
     * 事件类型枚举
     */
    public enum ParticipantEvent {
        REQUEST_CHAIRMAN_SUCCESS,
        REQUEST_CHAIRMAN_FAILED,
        RELEASE_CHAIRMAN_FAILED,
        RELEASE_CHAIRMAN_SUCCESS
    }

    /**
     * Outcomes of login, authentication, logout and password-change steps, named so they can be
     * passed around as one event type.
     */
    public enum LoginUIEvent {
        VOIP_LOGIN_SUCCESS,
        LOGIN_FAILED,
        AUTH_FAILED,
        FIREWALL_DETECT_FAILED,
        BUILD_STG_FAILED,
        LOGOUT,
        FIRST_CHANGE_PWD,
        CHANGE_PWD
    }
}
