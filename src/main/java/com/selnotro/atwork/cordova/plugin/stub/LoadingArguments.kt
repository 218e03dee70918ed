package com.selnotro.atwork.cordova.plugin.stub

/** mask: the loading dialog blocks the page until it is hidden. */
class LoadingArguments(var text: String? = null, var mask: Boolean = false) : UnusedStub()
