/*
 * Adapts a Kotlin lambda to Runnable and ignores the lambda's return value.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

private class FunctionRunnable<R>(val function: () -> R) : Runnable {
    override fun run() {
        function()
    }
}
