/*
 * Shared dialog cancel listener that does nothing when a dialog is cancelled.
 */
package com.prirator.ui.setting

import android.content.DialogInterface

internal val NoOpCancelListener: DialogInterface.OnCancelListener = DialogInterface.OnCancelListener { }
