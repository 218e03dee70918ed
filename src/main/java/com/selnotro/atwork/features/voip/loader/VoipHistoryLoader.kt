package com.selnotro.atwork.features.voip.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup
import com.velbevan.db.service.dao.MeetingRecordDao

/**
 * Reads the kept calls, newest first, off the main thread.
 */
class VoipHistoryLoader(context: Context) : AsyncTaskLoader<MutableList<VoipMeetingGroup>>(context) {

    override fun loadInBackground(): MutableList<VoipMeetingGroup> = MeetingRecordDao.getInstance().getAllMeetings()
}
