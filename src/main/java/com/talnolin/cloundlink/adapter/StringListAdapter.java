/*
 * Shows a list of string actions in tv_content. The three listed labels are colored red and every
 * other item keeps the text view's original colors.
 */
package com.talnolin.cloundlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;

import java.util.List;

public class StringListAdapter extends a<String, c> {
  private Context context;
  private ColorStateList defaultColors;
  public StringListAdapter(int layoutResId, @Nullable List<String> data, Context context) {
    super(layoutResId, data);
    this.context=context;
  }

  @SuppressLint("ResourceAsColor")
  @Override
  protected void B(@NonNull final c holder, final String item) {
            TextView textView= holder.getView(R.id.tv_content);
            // Captured once, from the first bound TextView and before any recoloring, so later
            // rows can be reset to it. Without that reset, a reused view would keep red for an
            // ordinary item.
            if(defaultColors==null){
                defaultColors=textView.getTextColors();
            }
            // Matching uses exact string equality on item, so item must not be null.
            if(item.equals("挂断")||item.equals("删除与会者")||item.equals("移除")){
                textView.setTextColor(context.getResources().getColor(R.color.red_button));
            }else{
                textView.setTextColor(defaultColors);
            }
            textView.setText(item);

  }
}
