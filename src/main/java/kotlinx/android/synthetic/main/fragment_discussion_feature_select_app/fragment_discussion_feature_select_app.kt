// The views of layout fragment_discussion_feature_select_app, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_discussion_feature_select_app

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.ui.component.recyclerview.MaxHeightRecyclerView

/**
 * These go through requireView(), so they throw IllegalStateException whenever the fragment has no
 * view.
 */
val Fragment.llContentRoot: LinearLayout
    get() = requireView().findViewById(R.id.llContentRoot)

/**
 * rvEntries is declared as MaxHeightRecyclerView, so the view under this id must be that class, or
 * reading it throws ClassCastException.
 */
val Fragment.rvEntries: MaxHeightRecyclerView
    get() = requireView().findViewById(R.id.rvEntries)

val Fragment.flContent: FrameLayout
    get() = requireView().findViewById(R.id.flContent)

val Fragment.pbLoading: ProgressBar
    get() = requireView().findViewById(R.id.pbLoading)

/**
 * tvCancel and tvSure are plain TextView lookups, and any click handling on them is set up by
 * their caller.
 */
val Fragment.tvCancel: TextView
    get() = requireView().findViewById(R.id.tvCancel)

val Fragment.rlRoot: RelativeLayout
    get() = requireView().findViewById(R.id.rlRoot)

val Fragment.tvSure: TextView
    get() = requireView().findViewById(R.id.tvSure)
