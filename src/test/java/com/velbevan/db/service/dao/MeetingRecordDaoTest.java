/*
 * Saves VoipMeetingGroup records with their members through MeetingRecordDao and reads them back,
 * checking the title, type, meeting info and member details. getAllMeetings lists only enabled
 * meetings, newest createdTime first. updateMeetingStatus returns false for an id with no row.
 * Saving an existing meeting again overwrites its own fields, but new members are added to the
 * stored ones rather than replacing them.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The call records: a meeting row with its members, the enabled list newest first, and the status
 * update after a call.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecordDaoTest {

    /**
     * All members share the same domain, recipient type and joined status; only the user ids
     * differ between calls.
     */
    private static VoipMeetingGroup meeting(String id, long createdTime, String... userIds) {
        VoipMeetingGroup meeting = new VoipMeetingGroup();
        meeting.groupId = id;
        meeting.title = "call " + id;
        meeting.type = VoipType.VIDEO;
        meeting.status = VoipMeetingStatus.SUCCESS;
        meeting.createdTime = createdTime;
        meeting.meetingInfo = new MeetingInfo();
        meeting.meetingInfo.type = MeetingInfo.Type.DISCUSSION;
        meeting.meetingInfo.id = "d1";
        for (String userId : userIds) {
            meeting.members.add(new VoipMeetingMember(userId, "dm", UserType.Recipient, "name " + userId, null, UserStatus.UserStatus_Joined));
        }
        return meeting;
    }

    @Test
    public void savesMeetingsWithMembersAndUpdatesTheirStatus() {
        MeetingRecordDao dao = MeetingRecordDao.getInstance();
        assertNull(dao.getMeeting("m1"));
        assertTrue(dao.saveMeeting(meeting("m1", 100, "u1", "u2")));
        assertTrue(dao.saveMeeting(meeting("m2", 200, "u3")));
        // m3 has no members and is turned off, so it is stored but left out of the enabled list.
        VoipMeetingGroup disabled = meeting("m3", 300);
        disabled.enabled = false;
        assertTrue(dao.saveMeeting(disabled));

        VoipMeetingGroup read = dao.getMeeting("m1");
        assertEquals("call m1", read.title);
        assertEquals(VoipType.VIDEO, read.type);
        assertEquals(MeetingInfo.Type.DISCUSSION, read.meetingInfo.type);
        assertEquals(2, read.members.size());
        assertEquals("name u1", read.findMember("u1").name);
        assertEquals(UserStatus.UserStatus_Joined, read.findMember("u2").getStatus());

        List<VoipMeetingGroup> all = dao.getAllMeetings();
        assertEquals(2, all.size());
        // m2 (200) comes before m1 (100).
        assertEquals("m2", all.get(0).groupId);

        assertTrue(dao.updateMeetingStatus("m1", VoipMeetingStatus.FAILED, 60));
        assertEquals(VoipMeetingStatus.FAILED, dao.getMeeting("m1").status);
        // m9 was never saved, so the update finds no row to change.
        assertFalse(dao.updateMeetingStatus("m9", VoipMeetingStatus.FAILED, 60));

        VoipMeetingGroup renamed = meeting("m1", 100, "u1", "u4");
        renamed.title = "renamed";
        assertTrue(dao.saveMeeting(renamed));
        assertEquals("renamed", dao.getMeeting("m1").title);
        // The old members u1 and u2 plus the new u4 make 3: u1 is not counted twice, and u2 stays
        // even though the new list leaves it out.
        assertEquals(3, dao.getMeeting("m1").members.size());
        // Members are also read through ConferenceMemberDao by meeting id; an unknown id gives an
        // empty list.
        assertTrue(ConferenceMemberDao.getInstance().getMembers("m9").isEmpty());
    }
}
