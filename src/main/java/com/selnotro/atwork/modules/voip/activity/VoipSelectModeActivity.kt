package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.CallManager
import com.selnotro.atwork.oct.R

/**
 * Chooses a voice or a video call with the members given (the user among them), and starts it.
 */
class VoipSelectModeActivity : AppCompatActivity() {

    private lateinit var members: List<ShowListItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voip_select_mode)
        members = intent.getParcelableArrayListExtra<ShowListItem>(DATA_MEMBERS) ?: ArrayList()
        findViewById<android.view.View>(R.id.tv_voip_voice_call).setOnClickListener { startCall(VoipType.VOICE) }
        findViewById<android.view.View>(R.id.tv_voip_video_call).setOnClickListener { startCall(VoipType.VIDEO) }
    }

    private fun startCall(type: VoipType) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(this)
        val others = members.filter { loginUserId != it.id }
        val meetingInfo = MeetingInfo()
        // A call with one other user is that user's; a call with several belongs to no chat.
        if (1 == others.size) {
            meetingInfo.type = MeetingInfo.Type.USER
            meetingInfo.id = others[0].id
            // The one called, as VoipPostMessageHandler.onMemberJoined reads it.
            meetingInfo.userId = others[0].id
        }
        meetingInfo.orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this)
        CallManager.VoipCallLauncher.startCall(this, null, meetingInfo, type, VoipType.VIDEO == type, false, members, null, null)
        finish()
    }

    companion object {
        private const val DATA_MEMBERS = "DATA_MEMBERS"

        /** The members of the call to start, the user among them. */
        @JvmStatic
        fun newIntent(context: Context, members: ArrayList<out ShowListItem>): Intent =
            Intent(context, VoipSelectModeActivity::class.java).putParcelableArrayListExtra(DATA_MEMBERS, ArrayList<ShowListItem>(members))

        @JvmStatic
        fun getIntent(context: Context, members: ArrayList<out ShowListItem>): Intent = newIntent(context, members)

        @JvmStatic
        fun createIntent(context: Context, members: ArrayList<out ShowListItem>): Intent = newIntent(context, members)
    }
}
