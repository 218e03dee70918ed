/*
 * Shows a name field and a done button built in code. A tap sends the name to
 * WorkbenchCardRepository.addWorkbench for the current organization. Success closes the screen,
 * while a network failure keeps it open with a toast carrying the error code, so the admin can try
 * again.
 */
package com.selnotro.atwork.modules.workbench.activity.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.api.sdk.ApiCallback
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchHandleRequest
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.workbench.callback.WorkbenchCardRepository
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.ui.component.ToastUtil

/** An admin adds a workbench to the current organization by its name. */
class WorkbenchAdminAddOrModifyActivity : AppCompatActivity() {

    object addOrModifyLauncher {
        fun getIntent(context: Context) = Intent(context, WorkbenchAdminAddOrModifyActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this)
        val save = Button(this).apply { setText(R.string.done) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(save)
        })
        save.setOnClickListener {
            // Read on each tap rather than in onCreate, so the workbench goes to the organization
            // that is current when saved.
            val orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(this)
            // The request carries only the typed name, and nothing is trimmed or checked here.
            WorkbenchCardRepository.addWorkbench(this, orgCode, WorkbenchHandleRequest(name.text.toString()), object : ApiCallback<Any> {
                override fun onSuccess(result: Any?) {
                    finish()
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ToastUtil.showToastFormatted(R.string.workbench_admin_failed, errorCode)
                }
            })
        }
    }
}
