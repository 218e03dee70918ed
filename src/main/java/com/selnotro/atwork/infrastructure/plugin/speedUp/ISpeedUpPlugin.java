/*
 * Plugin contract whose only added method initializes it from a Context.
 */
package com.selnotro.atwork.infrastructure.plugin.speedUp;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface ISpeedUpPlugin extends Plugin {

    void init(Context context);

}
