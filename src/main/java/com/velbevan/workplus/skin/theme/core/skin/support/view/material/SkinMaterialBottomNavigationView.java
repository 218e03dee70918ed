/*
 * Material BottomNavigationView subclass that adds no behaviour of its own. Both constructors pass
 * the context, and optionally the XML attributes, straight to the parent so the view can be
 * inflated from layouts.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SkinMaterialBottomNavigationView extends BottomNavigationView {


    public SkinMaterialBottomNavigationView(@NonNull Context context) {
        super(context);
    }

    public SkinMaterialBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
