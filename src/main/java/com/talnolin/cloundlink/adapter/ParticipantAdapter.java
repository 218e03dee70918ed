/*
 * Renders meeting participants from TsdkConfGeneralInfo entries as an avatar background, whose
 * drawable level is derived from the name and row position, next to the user name. Only the row at
 * position 0, and only when its user name equals convenerName, shows the convener label and limits
 * the name to one line. Every other row hides the label and allows two lines.
 */
package com.talnolin.cloundlink.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

public class ParticipantAdapter extends a<TsdkConfGeneralInfo, c> {
  private Context context;
  private boolean isConvenerShown;
  private String convenerName;
  public ParticipantAdapter(int layoutResId, Context context, boolean isConvenerShown, String convenerName) {
    super(layoutResId);
    this.context=context;
    this.isConvenerShown=isConvenerShown;
    this.convenerName=convenerName;
  };

  @Override
  protected void B(@NonNull c holder, TsdkConfGeneralInfo tsdkConfGeneralInfo) {
    holder.d(R.id.iv_delete);
    // Setting image resource 0 clears any image left on iv_add by an earlier row.
    holder.setImageResource(R.id.iv_add,0);

    String name;
    if (!TextUtils.isEmpty(tsdkConfGeneralInfo.getUserName())) {
      name = ContactNameUtils.getDisplayName(tsdkConfGeneralInfo.getUserName());
    } else {
      name = tsdkConfGeneralInfo.getUserName();
    }
    // The level mixes the display name's first character with the position modulo 4. A name
    // starting with 'A' (char 65) at position 5 gives 650 + 1 = 651, and an empty name leaves only
    // the position part.
    int sumValue=(TextUtils.isEmpty(name) ? 0 : name.charAt(0)*10)+(holder.getLayoutPosition()%4);

    // The background is set again before its drawable is read, so the level is applied to this
    // view's profile_image background.
    holder.setBackgroundResource(R.id.iv_add, R.drawable.profile_image);
    Drawable backgroundAddDrawable = holder.getView(R.id.iv_add).getBackground();
    backgroundAddDrawable.setLevel(sumValue);

    TextView textView=(TextView) holder.getView(R.id.tv_line);
    //只有等来有会者的姓名与召集人一样的时候，并且位置在第一才采用全称区分召集人
    if(tsdkConfGeneralInfo.getUserName()!=null&&tsdkConfGeneralInfo.getUserName().equals(convenerName)&&holder.getLayoutPosition()==0){
      holder.setVisible(R.id.tv_number, true);
      textView.setMaxLines(1);
      // The label shows the raw user name, not the display name used for the level.
      textView.setText(tsdkConfGeneralInfo.getUserName());
      holder.setText(R.id.tv_number, context.getString(R.string.cloudLink_meeting_convener));
    }else{
      holder.setVisible(R.id.tv_number, false);
      textView.setMaxLines(2);
      textView.setText(tsdkConfGeneralInfo.getUserName());
    }
  }
}
