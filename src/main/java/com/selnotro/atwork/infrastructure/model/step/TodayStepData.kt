package com.selnotro.atwork.infrastructure.model.step

/** The step counter's record under the name the step module gives it: one type, so the plug-in's callback is the interface's. */
typealias TodayStepData = StepRecord
