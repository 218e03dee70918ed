/*
 * Checks UserSelectControlAction on its own. The most that may be picked and the tip text both
 * depend on the select action set at the moment they are read, and on how many items were chosen
 * before. Every option that is set also survives writeToParcel and CREATOR. The tips are compared
 * with the app's own string resources, so the test follows whatever those strings hold.
 */
package com.selnotro.atwork.modules.group.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectAction;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The user-select options: the most that may be picked, the tip at the limit, and their trip through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class UserSelectControlActionTest {

    private static User user(String id) {
        User user = new User();
        user.userId = id;
        return user;
    }

    @Test
    public void theMostAndTheTipFollowTheAction() {
        Context context = RuntimeEnvironment.getApplication();
        UserSelectControlAction action = new UserSelectControlAction();
        // With no action set, there is no limit.
        assertEquals(Integer.MAX_VALUE, action.getMaxCount());
        action.setSelectAction(SelectAction.DISCUSSION);
        assertEquals(700, action.getMaxCount());
        assertEquals(context.getString(R.string.select_max_tips), action.getTips());

        action.setSelectAction(SelectAction.ZOOM_MEETING);
        action.setSelectedItems(Arrays.asList(user("u1"), user("u2")));
        assertEquals(100, action.getMaxCount());
        // The tip counts the ones chosen before off the meeting's most.
        assertEquals(context.getString(R.string.voip_meeting_member_max_tip, 98), action.getTips());
        action.setMaxCount(10);
        // While the action is a meeting, setting 10 reads back as 9.
        assertEquals(9, action.getMaxCount());

        action.setSelectAction(SelectAction.CALENDAR);
        // Once the action is CALENDAR, the 10 that was set reads back unchanged.
        assertEquals(10, action.getMaxCount());
        assertEquals(context.getString(R.string.select_contact_max_tip, 10), action.getTips());
    }

    @Test
    public void everyOptionComesBackFromAParcel() {
        UserSelectControlAction action = new UserSelectControlAction();
        action.setSelectMode(SelectMode.NO_SELECT);
        action.setSelectAction(SelectAction.VOIP);
        action.setTitle("Pick");
        action.setMaxCount(3);
        action.setSelectedItems(Arrays.asList(user("u1")));
        Parcel parcel = Parcel.obtain();
        action.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the parcel is rewound first.
        parcel.setDataPosition(0);
        UserSelectControlAction back = UserSelectControlAction.CREATOR.createFromParcel(parcel);

        assertEquals(SelectMode.NO_SELECT, back.getSelectMode());
        assertEquals(SelectAction.VOIP, back.getSelectAction());
        assertEquals("Pick", back.getTitle());
        assertEquals(3, back.getMaxCount());
        // AutoFinish was never set, so it comes back null.
        assertNull(back.getAutoFinish());
    }
}
