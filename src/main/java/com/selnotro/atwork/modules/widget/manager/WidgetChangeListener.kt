package com.selnotro.atwork.modules.widget.manager

import com.selnotro.atwork.feature.colleaguecircle.widget.ColleagueCircleWidget
import com.selnotro.atwork.init.task.StartupTask
import com.selnotro.atwork.startup.monitor.trace.StartupMonitor

/**
 * Once a startup phase completes (the settings the widgets read are loaded by then), the widgets
 * are registered again so that WidgetManager caches their current config.
 */
class WidgetChangeListener : StartupMonitor.Listener {

    override fun onTaskCompleted(task: StartupTask) {
        ColleagueCircleWidget.registerWidget()
    }
}
