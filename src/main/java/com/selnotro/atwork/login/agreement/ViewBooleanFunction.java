package com.selnotro.atwork.login.agreement;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin one-arg callback that passes a Boolean result to the view and returns null.
 */
public final class ViewBooleanFunction
	implements Function1
{
	public final AgreementView target;

	public ViewBooleanFunction(AgreementView view)
	{
		this.target = view;
	}

	@Override
	public final Object invoke(Object value)
	{
		target.onResult((Boolean)value);
		return null;
	}
}
