// The views of layout component_workbench_item_list_0, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_workbench_item_list_0

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.oct.R

val View.tvTitle: TextView
    get() = findViewById(R.id.tvTitle)

val View.tvSource: TextView
    get() = findViewById(R.id.tvSource)

val View.tvTime: TextView
    get() = findViewById(R.id.tvTime)
