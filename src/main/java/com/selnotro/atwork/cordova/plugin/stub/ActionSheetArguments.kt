/*
 * Toast-style action sheet arguments: item labels, empty unless the page gives some.
 */
package com.selnotro.atwork.cordova.plugin.stub

class ActionSheetArguments(var items: List<String> = emptyList()) : UnusedStub()
