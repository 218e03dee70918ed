// The views of layout component_favorite_reference_micro_video_detail, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_favorite_reference_micro_video_detail.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.oct.R

val View.ivVideoCover: ImageView
    get() = findViewById(R.id.ivVideoCover)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvReply: TextView
    get() = findViewById(R.id.tvReply)
