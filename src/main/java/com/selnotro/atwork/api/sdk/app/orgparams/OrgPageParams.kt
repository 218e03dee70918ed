package com.selnotro.atwork.api.sdk.app.orgparams

/**
 * 组织参数, 分页参数
 */
class OrgPageParams(val orgCode: String, val pageNo: Int, val pageSize: Int)
