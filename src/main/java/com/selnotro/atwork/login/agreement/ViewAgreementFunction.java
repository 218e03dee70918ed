package com.selnotro.atwork.login.agreement;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-arg callback that forwards to the view's onCallback and returns null.
 */
public final class ViewAgreementFunction
	implements Function0
{
	public final AgreementView target;

	public ViewAgreementFunction(AgreementView view)
	{
		target = view;
	}

	@Override
	public final Object invoke()
	{
		target.onCallback();
		return null;
	}
}
