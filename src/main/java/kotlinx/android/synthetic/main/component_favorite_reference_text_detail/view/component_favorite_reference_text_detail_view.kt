// The views of layout component_favorite_reference_text_detail, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_favorite_reference_text_detail.view

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.oct.R

val View.tvContent: TextView
    get() = findViewById(R.id.tvContent)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvReply: TextView
    get() = findViewById(R.id.tvReply)
