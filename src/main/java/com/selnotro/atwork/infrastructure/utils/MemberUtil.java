package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

/**
 * Helpers for the people lists show.
 */
public class MemberUtil {

    /** How the contact tab lists people: 1 the organization view, 0 (the default) the classic list. */
    public static int getContactViewMode(android.content.Context context) {
        return SharedPrefUtils.getInt(context, "SP_CONTACT", "VIEW_MODE", 0);
    }

    /**
     * Works out the name each employee is shown under and keeps it in showName: its own name,
     * else its user name, else its user id (an employee known only by its ids).
     */
    public static void processEmployees(List<Employee> employees) {
        for (Employee employee : employees) {
            String showName = employee.getShowName();
            employee.showName = TextUtils.isEmpty(showName) ? employee.userId : showName;
        }
    }

    /** The item's ids, name, avatar and status, as a member entry of a request. */
    public static UserHandleInfo toUserHandleInfo(ShowListItem item) {
        UserHandleInfo handleInfo = new UserHandleInfo();
        handleInfo.userId = item.getId();
        handleInfo.domainId = item.getDomainId();
        handleInfo.nickname = item.getParticipantTitle();
        handleInfo.avatar = item.getAvatar();
        handleInfo.status = item.getStatus();
        return handleInfo;
    }

    /** Each item as a member entry, in the given order. */
    public static List<UserHandleInfo> toUserHandleInfoList(List<? extends ShowListItem> items) {
        List<UserHandleInfo> handleInfos = new java.util.ArrayList<>();
        for (ShowListItem item : items) {
            handleInfos.add(toUserHandleInfo(item));
        }
        return handleInfos;
    }

    /** The ids of the items, in their order. */
    public static List<String> getIds(List<? extends ShowListItem> items) {
        List<String> ids = new java.util.ArrayList<>();
        for (ShowListItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The name a member is shown under: an employee's show name, else the item's title. */
    public static String getShowName(ShowListItem item) {
        if (item instanceof com.selnotro.atwork.infrastructure.model.Employee) {
            return ((com.selnotro.atwork.infrastructure.model.Employee) item).getShowName();
        }
        return item.getTitle();
    }

    /** A user's nickname; "" for an item that isn't a user. */
    public static String getNickname(ShowListItem item) {
        if (item instanceof com.selnotro.atwork.infrastructure.model.user.User) {
            return ((com.selnotro.atwork.infrastructure.model.user.User) item).nickname;
        }
        return "";
    }

    /** The pinyin of a user's name, lower case; "" for an item that isn't a user. */
    public static String getNamePinyin(ShowListItem item) {
        if (item instanceof com.selnotro.atwork.infrastructure.model.user.User) {
            String pinyin = ((com.selnotro.atwork.infrastructure.model.user.User) item).pinyin;
            return null == pinyin ? "" : pinyin.toLowerCase();
        }
        return "";
    }

    /** The members whose status is not DISABLED (a user or employee turned off), in their order. */
    public static List<ShowListItem> removeDisabledMembers(List<? extends ShowListItem> items) {
        List<ShowListItem> enabled = new java.util.ArrayList<>();
        for (ShowListItem item : items) {
            if (!"DISABLED".equalsIgnoreCase(item.getStatus())) {
                enabled.add(item);
            }
        }
        return enabled;
    }
}
