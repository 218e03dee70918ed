package com.selnotro.atwork.cordova.plugin.stub

/** The page's answer from a modal: which button closed it. */
class ModalResult(val confirm: Boolean = false, val cancel: Boolean = false)
