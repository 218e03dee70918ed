/*
 * Toast text and duration from the page; duration defaults to 0.
 */
package com.selnotro.atwork.cordova.plugin.stub

class ToastArguments(var text: String? = null, var duration: Int = 0) : UnusedStub()
