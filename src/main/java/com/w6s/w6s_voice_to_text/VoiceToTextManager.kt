/*
 * A shared entry point for voice-to-text that passes each call unchanged to one engine, an
 * AliVoiceToTextImpl created together with the manager.
 */
package com.w6s.w6s_voice_to_text

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener

class VoiceToTextManager {

    companion object {
        private val instance = VoiceToTextManager()
        @JvmStatic
        fun getInstance(): VoiceToTextManager{
            return instance
        }
    }



    private var backend: VoiceToTextEngine = AliVoiceToTextImpl()


    /**
     * Recognises the audio file at path and reports to listener, through the engine's setListener.
     */
    fun startRecognition(path: String, listener: V2TListener) {
        backend.setListener(path, listener)
    }

    fun init(context: Context) {
        backend.init2(context)
    }

    fun release() {
        backend.release()
    }

    fun recognize(context: Context, params: Map<String, String>, listener: V2TListener):Int {
        return backend.startRecognize(context, params, listener)
    }

    fun stop() {
        backend.stop()
    }

}
