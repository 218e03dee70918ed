package kotlinx.android.synthetic.main.item_discussion_note.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.oct.R

/** The views of item_discussion_note, looked up inside the view that holds them. */
val View.tvItemNum: TextView
    get() = findViewById(R.id.tvItemNum)

val View.edItemContent: EditText
    get() = findViewById(R.id.edItemContent)
