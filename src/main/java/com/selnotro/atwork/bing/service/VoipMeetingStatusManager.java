/*
 * Writes a meeting's status and timestamp through MeetingRecordDao on the inherited executor. The
 * VoIP history refresh broadcast is sent from the background thread only when the DAO reports that
 * the update succeeded.
 */
package com.selnotro.atwork.bing.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.MeetingRecordDao;
import com.selnotro.atwork.voip.history.VoipHistoryFragment;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;

public class VoipMeetingStatusManager extends MessageService {
    /**
     * Eagerly created singleton reached through getInstance. The class keeps no other state.
     */
    private static VoipMeetingStatusManager instance = new VoipMeetingStatusManager();

    public static VoipMeetingStatusManager getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void saveMeetingStatus(final String meetingId, final VoipMeetingStatus status, final long timeStamp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if(MeetingRecordDao.getInstance().updateMeetingStatus(meetingId, status, timeStamp)){
                    VoipHistoryFragment.sendRefreshBroadcast();
                }
                return null;
            }
        }.executeOnExecutor(executor);
    }
}
