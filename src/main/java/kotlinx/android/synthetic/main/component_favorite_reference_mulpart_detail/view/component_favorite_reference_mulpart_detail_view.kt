// The views of layout component_favorite_reference_mulpart_detail, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_favorite_reference_mulpart_detail.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.oct.R

/**
 * Each read searches the receiver's view tree by id again, with nothing cached, so the receiver
 * must hold this layout.
 */
val View.llChatLeftContent: LinearLayout
    get() = findViewById(R.id.llChatLeftContent)

val View.tvMultipartTitle: TextView
    get() = findViewById(R.id.tvMultipartTitle)

val View.tvMultipartContent: TextView
    get() = findViewById(R.id.tvMultipartContent)

/**
 * Other layout packages also declare tvTitle and tvReply, so star-importing two of them makes
 * these names ambiguous.
 */
val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvReply: TextView
    get() = findViewById(R.id.tvReply)
