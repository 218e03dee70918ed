package com.selnotro.atwork.login.agreement;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin one-arg callback that casts its argument to DialogInterface and passes it to the view.
 */
public final class ViewDialogFunction
	implements Function1
{
	public final AgreementView target;

	public ViewDialogFunction(AgreementView view)
	{
		this.target = view;
	}

	@Override
	public final Object invoke(Object dialog)
	{
		target.onDialogCallback((DialogInterface)dialog);
		return null;
	}
}
