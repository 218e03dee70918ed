/*
 * Hosts a DepartmentFragment on a single-fragment screen. launch puts the Department into the
 * Intent under "KEY_DEPARTMENT", and createFragment gives those Intent extras to the fragment as
 * its arguments.
 */
package com.velbevan.workplus.module.contact.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.module.contact.department.ui.fragment.DepartmentFragment
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.support.SingleFragmentActivity

class ShowDepartmentActivity : SingleFragmentActivity() {
  
	
	override fun createFragment(): Fragment {
		return DepartmentFragment().apply {
			// The whole extras bundle is passed on, so the fragment reads the department under the
			// key that launch wrote.
			arguments = intent.extras
		}
	}
	companion object {

		@JvmStatic
		fun launch(activity: Activity, department: Department) {
			val intent = Intent(activity, ShowDepartmentActivity::class.java)
			intent.putExtra("KEY_DEPARTMENT", department)
			activity.startActivity(intent)
		}
	}
}
