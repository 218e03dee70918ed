package com.selnotro.atwork.login.agreement;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin one-arg callback that casts its argument to Boolean for the controller; other types
 * throw.
 */
public final class ControllerBooleanFunction
	implements Function1
{
	public final AgreementController target;

	public ControllerBooleanFunction(AgreementController controller)
	{
		this.target = controller;
	}

	@Override
	public final Object invoke(Object value)
	{
		target.onResult((Boolean)value);
		return null;
	}
}
