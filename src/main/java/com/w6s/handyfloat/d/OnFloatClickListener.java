/*
 * Single-method click callback that receives the clicked View.
 */
package com.w6s.handyfloat.d;

import android.view.View;

public interface OnFloatClickListener {
    void onClick(View view);
}
