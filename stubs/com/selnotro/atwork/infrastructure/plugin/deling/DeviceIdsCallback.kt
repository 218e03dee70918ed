/* Stand-in for the door-lock SDK's answer (a device SDK, not in this project): the web plug-in's handler calls none of its members. */
package com.selnotro.atwork.infrastructure.plugin.deling

interface DeviceIdsCallback
