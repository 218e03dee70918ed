// The views of layout fragment_gesture_lock_low_strength_demo, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_gesture_lock_low_strength_demo

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R

val Fragment.llRoot: LinearLayout
    get() = requireView().findViewById(R.id.llRoot)

val View.llRoot: LinearLayout
    get() = findViewById(R.id.llRoot)
