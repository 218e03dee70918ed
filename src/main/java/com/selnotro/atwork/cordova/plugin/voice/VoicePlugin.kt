package com.selnotro.atwork.cordova.plugin.voice

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface

/**
 * A speech recognizer a web page drives: start asks for the microphone and then sends each
 * recognized chunk to the page's callback; stop ends the recognition.
 */
interface VoicePlugin {

    fun startWithPermission(cordova: CordovaInterface, callbackContext: CallbackContext)

    fun stopRecognition(cordova: CordovaInterface, callbackContext: CallbackContext)
}
