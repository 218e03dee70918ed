/*
 * Launches a coroutine in this scope with an exception handler attached, so a failure in the block
 * goes to the handler rather than to the default uncaught-exception path. The default handler logs
 * the full stack trace through LogUtil. Callers can pass their own handler, context and start
 * mode.
 */
package com.selnotro.atwork.infrastructure.utils.density

import android.util.Log
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * launch小型代码块，自动捕获异常.
 */
fun CoroutineScope.launchSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    exceptionHandler: (CoroutineContext, Throwable) -> Unit = { _, throwable ->
        LogUtil.e("[exception][coroutine] -> ${Log.getStackTraceString(throwable)}")
    },
    block: suspend CoroutineScope.() -> Unit
): Job {
    val exceptionHandlerGlobal = CoroutineExceptionHandler(exceptionHandler)
    // The handler is on the left of +, so a CoroutineExceptionHandler already in context replaces
    // it.
    return this.launch(exceptionHandlerGlobal + context, start, block)
}
