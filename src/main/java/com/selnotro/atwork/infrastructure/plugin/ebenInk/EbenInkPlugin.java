package com.selnotro.atwork.infrastructure.plugin.ebenInk;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.infrastructure.plugin.Plugin;
import com.w6s.inter.OnPenalResultCallback;

/**
 * The e-ink tablet module's handwriting panel plug-in, registered by its presenter.
 */
public interface EbenInkPlugin {

    interface IEbenInkPlugin extends Plugin {

        void showPenalPanel(Context context, FragmentManager fragmentManager, OnPenalResultCallback callback);
    }
}
