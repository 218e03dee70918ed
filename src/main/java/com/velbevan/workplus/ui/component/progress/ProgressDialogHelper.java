package com.velbevan.workplus.ui.component.progress;

import android.content.Context;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;

/** The spinner shown while a longer task runs; it may be dismissed from the task's thread. */
public class ProgressDialogHelper extends LoadingDialog2 {

    public ProgressDialogHelper(Context context) {
        super(context);
    }
}
