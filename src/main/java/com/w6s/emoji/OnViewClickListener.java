/*
 * Single-method callback that receives the clicked View.
 */
package com.w6s.emoji;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view);
}
