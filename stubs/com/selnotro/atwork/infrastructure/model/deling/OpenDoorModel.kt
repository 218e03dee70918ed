/* Stand-in for a door-lock SDK request (a device SDK, not in this project): the web plug-in reads none of its fields. */
package com.selnotro.atwork.infrastructure.model.deling

class OpenDoorModel
