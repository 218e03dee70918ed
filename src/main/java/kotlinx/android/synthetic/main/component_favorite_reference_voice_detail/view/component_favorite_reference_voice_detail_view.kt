// The views of layout component_favorite_reference_voice_detail, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_favorite_reference_voice_detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.oct.R

val View.flVoiceBg: FrameLayout
    get() = findViewById(R.id.flVoiceBg)

val View.ivVoice: ImageView
    get() = findViewById(R.id.ivVoice)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvDuration: TextView
    get() = findViewById(R.id.tvDuration)

val View.tvReply: TextView
    get() = findViewById(R.id.tvReply)
