package com.selnotro.atwork.infrastructure.utils.coroutine

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.density.coroutineScope
import com.selnotro.atwork.infrastructure.utils.density.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The context's coroutine scope: its lifecycle's when it has one. */
fun Context.scope(): CoroutineScope = coroutineScope()

fun coroutineScopeOf(context: Context): CoroutineScope = context.coroutineScope()

/** Launches the block; a failure is logged instead of crashing. */
fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block = block)
