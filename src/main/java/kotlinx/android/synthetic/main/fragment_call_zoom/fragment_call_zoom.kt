// The views of layout fragment_call_zoom, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_call_zoom

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R

/**
 * Each getter calls requireView(), which throws IllegalStateException before the fragment's view
 * is created or after it is destroyed. Read these only while the view exists. Every read repeats
 * the id search, and nothing is cached.
 */
val Fragment.rlPickupCall: RelativeLayout
    get() = requireView().findViewById(R.id.rlPickupCall)

val Fragment.rlHangupCall: RelativeLayout
    get() = requireView().findViewById(R.id.rlHangupCall)

val Fragment.tvHangupCall: TextView
    get() = requireView().findViewById(R.id.tvHangupCall)

val Fragment.tvUserName: TextView
    get() = requireView().findViewById(R.id.tvUserName)

val Fragment.ivAvatar: ImageView
    get() = requireView().findViewById(R.id.ivAvatar)

val Fragment.tvPreCallTip: TextView
    get() = requireView().findViewById(R.id.tvPreCallTip)
