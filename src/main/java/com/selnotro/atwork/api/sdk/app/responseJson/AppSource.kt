package com.selnotro.atwork.api.sdk.app.responseJson

/**
 * Where an admin app list record comes from; the app list reads none of it.
 */
class AppSource
