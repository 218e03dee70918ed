// The views of layout component_workbench_list_card_0, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.component_workbench_list_card_0

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.workbench.component.WorkbenchCommonTitleView
import com.selnotro.atwork.oct.R

val View.rvList: RecyclerView
    get() = findViewById(R.id.rvList)

val View.vWorkbenchCommonTitleView: WorkbenchCommonTitleView
    get() = findViewById(R.id.vWorkbenchCommonTitleView)
