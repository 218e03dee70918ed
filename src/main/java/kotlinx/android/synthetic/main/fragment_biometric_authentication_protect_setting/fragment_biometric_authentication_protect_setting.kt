// The views of layout fragment_biometric_authentication_protect_setting, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_biometric_authentication_protect_setting

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.oct.R

val Fragment.rvSettingList: RecyclerView
    get() = requireView().findViewById(R.id.rvSettingList)

val View.rvSettingList: RecyclerView
    get() = findViewById(R.id.rvSettingList)
