/*
 * Opens the pinned-messages screen for a session. start puts the Session into a bundle as a
 * Serializable extra. The activity then hands its whole extras bundle to the PinMessageFragment it
 * hosts as that fragment's arguments.
 */
package com.selnotro.atwork.modules.pin.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.pinmessage.ui.PinMessageFragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.support.SingleFragmentActivity

class PinMessagesActivity : SingleFragmentActivity() {
    private var intentExtras: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Captured before super.onCreate, so the bundle is already set if createFragment runs
        // during that call.
        intentExtras = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment? {
        val f = PinMessageFragment()
        f.arguments = intentExtras
        return f
    }

    companion object Launcher {
        fun start(context: Context, session: Session) {
            val b = Bundle()
            // Session must be Serializable here; it reaches the fragment's arguments under
            // INTENT_SESSION through the extras copied in onCreate.
            b.putSerializable("INTENT_SESSION", session)

            val doctor = Intent(context, PinMessagesActivity::class.java)
            doctor.putExtras(b)
            context.startActivity(doctor)
        }
    }
}
