package com.selnotro.atwork.infrastructure.model.step;

/**
 * One record of the step counter, as IStepCounterPlugin hands them on. No file of the app reads a
 * member of it.
 */
public class StepRecord {
}
