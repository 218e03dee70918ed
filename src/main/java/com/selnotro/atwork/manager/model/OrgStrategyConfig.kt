/*
 * Holds one organization strategy setting that Gson fills from JSON: a strategy code, a limit that
 * defaults to -1 and an optional org ID. The org list is set through its setter.
 */
package com.selnotro.atwork.manager.model

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class OrgStrategyConfig(

  @SerializedName("strategy")
  private var strategy: Int = 0,

  @SerializedName("limit")
  private var limit: Int = -1,

  /**
   * 受此策略控制的组织ID
   */
  @SerializedName("org_id")
  private var orgId: String? = null,

  private var orgList: List<String>? = null
) {

  fun getOrgList(): List<String>? {
    return orgList
  }
  
  fun getLimit(): Int {
    return limit
  }

  /**
   * When orgId is empty, this falls back to the current organization saved in personal shared
   * storage for this context.
   */
  fun resolveOrgId(ctx: Context): String {
    return if (StringUtils.isEmpty(orgId)) {
      PersonalShareInfo.getInstance().getCurrentOrg(ctx)
    } else {
      orgId!!
    }
  }

  fun setOrgList(orgList: List<String>?) {
    this.orgList = orgList
  }

  fun setLimit(limit: Int) {
    this.limit = limit
  }

  fun setStrategy(strategy: Int) {
    this.strategy = strategy
  }

  companion object
}
