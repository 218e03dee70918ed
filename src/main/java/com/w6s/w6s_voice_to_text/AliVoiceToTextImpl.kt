/*
 * Forwards speech-to-text calls to a plugin that is loaded by reflection on first use. Each
 * operation first calls getPlugin and acts only if the result implements IV2TAli. Otherwise it
 * does nothing, and startRecognize returns -1.
 */
package com.w6s.w6s_voice_to_text

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin.IV2TAli
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

class AliVoiceToTextImpl : VoiceToTextEngine {

    companion object {
        private val instance = AliVoiceToTextImpl()
    }
    /**
     * The cached plugin stays null while loading fails, so every later call tries to load it
     * again.
     */
    private var plugin: IV2TAli? = null



    /**
     * Hands the audio file path and the listener to the plugin's recognizeFile.
     */
    override fun setListener(path: String, listener: V2TListener) {
        val p = getPlugin()
        if (p is IV2TAli) {
            p.recognizeFile(path,listener)
        }
    }


    override fun init2(context: Context) {
        val p = getPlugin()
        if (p is IV2TAli) {
            p.init(context)
        }
    }

    override fun startRecognize(context: Context, params: Map<String, String>, listener: V2TListener): Int {
        val p = getPlugin()
        if (p is IV2TAli) {
            return p.startRecognition(context, params, listener)
        }
        // -1 means that no plugin was available.
        return -1
    }

    override fun stop() {
        val p = getPlugin()
        if (p is IV2TAli) {
            return p.stopListening()
        }
    }

    // 首次调用时通过反射加载阿里云语音插件
    fun getPlugin(): Plugin? {
        if (plugin == null) {
            try {
                PluginLoader.load("com.velbevan.voice.aliyun.V2TAliPresenter")
                plugin = PluginLoader.createInstance(IV2TAli::class.java)
                return plugin
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
        return plugin
    }

    override fun release() {
        val p = getPlugin()
        if (p is IV2TAli) {
            return p.release()
        }
    }

}
