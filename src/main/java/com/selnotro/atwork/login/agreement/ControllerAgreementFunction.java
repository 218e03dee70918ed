package com.selnotro.atwork.login.agreement;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-arg callback that forwards to the controller's onCallback and returns null.
 */
public final class ControllerAgreementFunction
	implements Function0
{
	public final AgreementController target;

	public ControllerAgreementFunction(AgreementController controller)
	{
		target = controller;
	}

	@Override
	public final Object invoke()
	{
		target.onCallback();
		return null;
	}
}
