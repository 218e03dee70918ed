package com.selnotro.atwork.cordova.plugin.stub

/** The base of the arguments that the page sends to W6sUIPlugin's actions. */
open class UnusedStub
