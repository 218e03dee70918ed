package com.selnotro.atwork.login.agreement;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin one-arg callback that casts its argument to DialogInterface before passing it to the
 * controller; other types throw.
 */
public final class ControllerDialogFunction
	implements Function1
{
	public final AgreementController target;

	public ControllerDialogFunction(AgreementController controller)
	{
		this.target = controller;
	}

	@Override
	public final Object invoke(Object dialog)
	{
		target.onDialogCallback((DialogInterface)dialog);
		return null;
	}
}
