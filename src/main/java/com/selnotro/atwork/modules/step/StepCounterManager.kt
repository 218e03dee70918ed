/*
 * Forwards step-counter calls to a plugin that is loaded by class name on first use and kept in a
 * singleton field. Each call first tries to load it if absent, then delegates. If loading throws
 * ReflectException, the trace is printed, the field stays null, the call does nothing, and the
 * next call tries again.
 */
package com.selnotro.atwork.modules.step

import android.app.Application
import android.content.Context
import com.selnotro.atwork.infrastructure.model.step.StepRecord
import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.step.IStepCounterPlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object StepCounterManager: IStepCounterPlugin {

    private var plugin: IStepCounterPlugin? = null

    /**
     * A cached plugin is reused, so the class is loaded and instantiated at most once after a
     * success.
     */
    private fun initPlugin() {
        if (plugin == null) {
            try {
                PluginLoader.loadClass("com.velbevan.workplus.stepCounter.StepCounterPlugin")
                plugin = PluginLoader.newInstance(IStepCounterPlugin::class.java) as IStepCounterPlugin
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun queryStepRecords(context: Context, getStepArray: ((list: List<StepRecord>) -> Unit)) {
        initPlugin()
        plugin?.queryStepRecords(context, getStepArray)
    }

    override fun initStepCounter(application: Application) {
        initPlugin()
        plugin?.initStepCounter(application)
    }
}
