/*
 * Registers a step-counter plugin that reads step records from TodayStepService through a bound
 * service. queryStepRecords goes through bindStepService. That method reuses the cached binder
 * when a call to z() on it succeeds, and otherwise starts and binds the service again. The first
 * connection to arrive becomes the cached pair in stepService and stepConnection. Records arrive
 * as a JSON string and are parsed with Gson before they reach the caller's callback.
 */
package com.velbevan.workplus.stepCounter

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry
import com.selnotro.atwork.infrastructure.model.step.TodayStepData
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.step.IStepCounterPlugin
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ServiceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.today.step.lib.TodayStepService
import com.today.step.lib.b
import com.today.step.lib.m_2

class StepCounterPlugin : PluginRegistry(), IStepCounterPlugin {

    /**
     * Holds the cached binder and the connection that produced it; the two are set and cleared
     * together.
     */
    private var stepService: b? = null

    private var stepConnection: ServiceConnection? = null

    private fun bindStepService(context: Context, predicate: (b) -> Unit) {

        // On success the predicate runs synchronously and the method returns. If z() throws
        // RemoteException, the cached pair is unbound and dropped, and the code falls through to a
        // fresh bind.
        stepService?.let {
            try {
                it.z() //如果没有死掉
                predicate.invoke(it)
                return
            } catch (e:RemoteException) {
                e.printStackTrace()
                stepService = null
                stepConnection?.let { conn -> context.applicationContext.unbindService(conn) }
                stepConnection = null
            }
        }

        @Suppress("DEPRECATION")
        var serviceIntent = Intent(context, TodayStepService::class.java)
        ServiceUtil.startService(context, serviceIntent)

        val appContext = context.applicationContext
        // Binding goes through the application context, and the callback is asynchronous, so the
        // predicate runs later, when the connection arrives.
        appContext.bindService(serviceIntent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val binder = b.a.c0(service)
                // Only the first connection is cached. When another bind has already stored its
                // connection, this one is unbound right after the predicate runs, so concurrent
                // calls leave no extra bindings.
                if (stepConnection == null) {
                    stepConnection = this
                    stepService = binder
                }
                predicate.invoke(binder)
                if (stepConnection !== this) appContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                LogUtil.log("TodayStepService  onServiceDisconnected")
                // The cache is cleared only when the lost connection is the cached one.
                if (stepConnection === this) {
                    stepService = null
                    stepConnection = null
                }
                appContext.unbindService(this)
            }

        }, Context.BIND_AUTO_CREATE)


    }

    override fun queryStepRecords(context: Context, getStepArray: (List<TodayStepData>) -> Unit) {
        bindStepService (context) {
            val records = it.l()
            // The TypeToken keeps the generic element type, which a plain class literal would
            // lose, so Gson builds TodayStepData entries.
            val listType = object : TypeToken<List<TodayStepData>>() {}.type
            val list = Gson().fromJson<List<TodayStepData>>(records, listType)
            getStepArray.invoke(list)
        }
    }

    override fun initStepCounter(application: Application) {
        m_2.a(application)
    }

    override fun createPlugins(): Map<Class<out Plugin>, Plugin> {
        return HashMap<Class<out Plugin>, Plugin>().apply {
            // This same instance is registered under the IStepCounterPlugin interface.
            put(IStepCounterPlugin::class.java, this@StepCounterPlugin)
        }
    }
}
