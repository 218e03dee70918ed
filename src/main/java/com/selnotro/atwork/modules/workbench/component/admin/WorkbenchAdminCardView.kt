/*
 * Shows the workbench admin card, a panel of four rows that each open another screen when tapped.
 * The org row opens a web view on the org management URL for the current org. The add, switch and
 * admin-workbench rows each start their own activity from the view's context. The card also
 * reports the view type under which the admin card is told apart from other card kinds.
 */
package com.selnotro.atwork.modules.workbench.component.admin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.workbench.AdminWorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminAddOrModifyActivity
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminAdminActivity
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminSwitchActivity
import com.selnotro.atwork.modules.workbench.component.CardRefreshView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.startActivityByNoAnimation
import com.w6s.ctxApp

class WorkbenchAdminCardView : RelativeLayout, CardRefreshView<AdminWorkbenchCard> {
    override lateinit var workbenchCard: AdminWorkbenchCard

    /**
     * Both constructors inflate before setupClickListeners, because the listeners find their rows
     * by id and those rows exist only once the layout is in place.
     */
    constructor(context: Context) : super(context){
        initView(context)
        setupClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
        setupClickListeners()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_admin, this)
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(com.selnotro.atwork.R.id.llAdminOrg).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                val url = UrlConstantManager.getInstance().orgManagerUrl
                // String.format fills the placeholder in the URL template with the current org
                // code from PersonalShareInfo; extra arguments are ignored, so a template without
                // a placeholder passes through unchanged.
                val webUrl = String.format(url, PersonalShareInfo.getInstance().getCurrentOrgCode(ctxApp))

                val action = WebViewControlAction.newAction().setUrl(webUrl).setVisible(false)
                val intent = WebViewActivity.getIntent(context, action)
                context.startActivity(intent)
            }
        })

        findViewById<LinearLayout>(com.selnotro.atwork.R.id.llAdminAddWorkbench).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                // Started without a transition animation, as the switch row is; the admin row
                // below uses a plain startActivity.
                context.startActivityByNoAnimation(WorkbenchAdminAddOrModifyActivity.addOrModifyLauncher.getIntent(context))
            }
        })

        findViewById<LinearLayout>(com.selnotro.atwork.R.id.llAdminSwitchWorkbench).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                context.startActivityByNoAnimation(WorkbenchAdminSwitchActivity.switchLauncher.getIntent(context))
            }
        })

        findViewById<LinearLayout>(com.selnotro.atwork.R.id.llAdminAdminWorkbench).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                context.startActivity(WorkbenchAdminAdminActivity.adminLauncher.getIntent(context))
            }
        })
    }

    override fun onWorkbenchCardChanged(workbenchCard: AdminWorkbenchCard) {
    }

    fun getViewType(): Int {
        // The view type is the ADMIN enum constant's hashCode, which stays the same while the
        // process runs.
        return WorkbenchCardType.ADMIN.hashCode()
    }

}
