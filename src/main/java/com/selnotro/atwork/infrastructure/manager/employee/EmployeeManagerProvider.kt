/*
 * Static property, visible to Java via @JvmStatic, whose getter calls PluginLoader.load on each
 * read for the named IEmployeeManager implementation.
 */
package com.selnotro.atwork.infrastructure.manager.employee

import com.selnotro.atwork.infrastructure.plugin.PluginLoader
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager

class EmployeeManagerProvider {
    companion object {
        @JvmStatic
        val employeeManager: IEmployeeManager get() = PluginLoader.load(IEmployeeManager::class.java, "com.selnotro.atwork.manager.EmployeeManager")
    }
}
