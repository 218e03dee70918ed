package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.model.ShowListItem

/**
 * Chooses a voice or a video call with the members given (the user among them). Part meeting brings
 * the screen; here is only the intent helper that the search results call.
 */
class VoipSelectModeActivity : AppCompatActivity() {

    companion object {
        private const val DATA_MEMBERS = "DATA_MEMBERS"

        /** The members of the call to start, the user among them. */
        @JvmStatic
        fun getIntent(context: Context, members: ArrayList<out ShowListItem>): Intent =
            Intent(context, VoipSelectModeActivity::class.java).putParcelableArrayListExtra(DATA_MEMBERS, ArrayList<ShowListItem>(members))
    }
}
