// The views of layout component_workbench_item_list_1, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_workbench_item_list_1

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.oct.R

val View.ivIcon: ImageView
    get() = findViewById(R.id.ivIcon)

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvSubTitle: TextView
    get() = findViewById(R.id.tvSubTitle)
