/*
 * Fills a card with the IDs of the apps pinned in the current organisation's settings. The
 * organisation code comes from the shared personal info for the app context, and its settings come
 * from AccountManager. Each pinned app's ID is copied out in the order given.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.AppContextHolder

class PinnedAppsCard : WorkbenchCardContent() {

    var pinnedAppIds: List<String>? = null
        private set


    override fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.applyDetail(workbenchDefinitionData, workbenchCardDetailData)

        val orgId = PersonalShareInfo.getInstance().getOrgCode(AppContextHolder.getAppContext())

        val orgSetting = AccountManager.getInstance().getOrgSettings(orgId)

        val pinnedAppIds = ArrayList<String>()

        orgSetting?.run {
            orgAppSetting?.pinnedApps?.forEach { pinnedApp ->
                pinnedAppIds.add(pinnedApp.appId)
            }
        }

        // When there are no settings or pinned apps, the card is still marked loaded and holds an
        // empty list, not null.
        this.pinnedAppIds = pinnedAppIds

        isLoaded = true
    }
}
