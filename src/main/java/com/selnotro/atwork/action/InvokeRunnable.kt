/*
 * Wraps a Kotlin lambda as a Runnable and discards the lambda's return value.
 */
package com.selnotro.atwork.action

internal class InvokeRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action()
    }
}
