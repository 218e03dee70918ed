/*
 * A LinearLayout that lays out exactly like its parent class but writes a log entry under the tag
 * "adjust" every time its size changes.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnotro.atwork.infrastructure.utils.LogUtil2;

public class AdjustLinearLayout extends LinearLayout {
  public AdjustLinearLayout(Context context) {
    super(context);
  }

  public AdjustLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdjustLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Base handling runs first, so the layout's own size update is not skipped by the logging.
    super.onSizeChanged(w, h, oldw, oldh);
    LogUtil2.log("adjust", "onsizechange");
  }
}
