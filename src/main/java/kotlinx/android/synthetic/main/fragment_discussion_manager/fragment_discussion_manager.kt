// The views of layout fragment_discussion_manager, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_discussion_manager

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.oct.R

val Fragment.rvManagerItemList: RecyclerView
    get() = requireView().findViewById(R.id.rvManagerItemList)
