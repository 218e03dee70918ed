package com.velbevan.workplus.ui.component.progress;

import android.content.Context;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;

/**
 * The loading dialog under the name the lock and login screens import; it is LoadingDialog2.
 */
public class LoadingDialog extends LoadingDialog2 {

    public LoadingDialog(Context context) {
        super(context);
    }
}
