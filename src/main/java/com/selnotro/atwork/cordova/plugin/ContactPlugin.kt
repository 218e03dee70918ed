package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CordovaPlugin

/** The base of the app's own web plug-ins that answer the page with the app's data. */
open class ContactPlugin : CordovaPlugin()
