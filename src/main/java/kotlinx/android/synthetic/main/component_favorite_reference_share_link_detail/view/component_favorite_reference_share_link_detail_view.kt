// The views of layout component_favorite_reference_share_link_detail, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_favorite_reference_share_link_detail.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.oct.R

/**
 * Every getter repeats findViewById on each read, so callers that touch one view often should keep
 * it in a local.
 */
val View.llLinkContentRoot: LinearLayout
    get() = findViewById(R.id.llLinkContentRoot)

val View.tvLinkTitle: TextView
    get() = findViewById(R.id.tvLinkTitle)

/**
 * ivCover is the only ImageView here, and its declared type sets the cast, so the id must name an
 * ImageView.
 */
val View.ivCover: ImageView
    get() = findViewById(R.id.ivCover)

val View.tvLinkSummary: TextView
    get() = findViewById(R.id.tvLinkSummary)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvReply: TextView
    get() = findViewById(R.id.tvReply)
