package com.selnotro.atwork.api.sdk.advertisement.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The reply to the advertisement list query of an organization.
 */
class GetAdvertisesListResponse : BasicResponseJSON()
