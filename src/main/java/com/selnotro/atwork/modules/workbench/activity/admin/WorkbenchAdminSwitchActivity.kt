/*
 * Queries the current organization's workbenches through WorkbenchCardRepository and lists their
 * names. A tap hands the chosen workbench to ConversationDataManager as the current one and closes
 * the screen. A failed query shows a toast with the error code and leaves the list empty.
 */
package com.selnotro.atwork.modules.workbench.activity.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager
import com.selnotro.atwork.modules.workbench.callback.WorkbenchCardRepository
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.ui.component.ToastUtil

/** The current organization's workbenches by name; a tap makes one the workbench shown. */
class WorkbenchAdminSwitchActivity : AppCompatActivity() {

    object switchLauncher {
        fun getIntent(context: Context) = Intent(context, WorkbenchAdminSwitchActivity::class.java)
    }

    /**
     * Kept in the same order as the adapter's names, so a tapped row's position indexes the
     * workbench that row shows.
     */
    private val workbenches = ArrayList<WorkbenchData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        setContentView(list)
        // Set before the query, but rows exist only once onSuccess fills both lists, so no tap can
        // come earlier.
        list.setOnItemClickListener { _, _, position, _ ->
            ConversationDataManager.setCurrentWorkbench(workbenches[position])
            finish()
        }
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(this)
        WorkbenchCardRepository.queryWorkbenchList(this, orgCode, object : ApiCallback3<List<WorkbenchData>> {
            override fun onSuccess(result: List<WorkbenchData>) {
                workbenches.addAll(result)
                adapter.addAll(result.map { it.name })
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                ToastUtil.showToastFormatted(R.string.workbench_admin_failed, errorCode)
            }
        })
    }
}
