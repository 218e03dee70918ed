/*
 * Adapts a Kotlin lambda to Runnable so it can be posted to a view's handler.
 */
package com.selnotro.atwork.action

class InvokeRunnable2(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
