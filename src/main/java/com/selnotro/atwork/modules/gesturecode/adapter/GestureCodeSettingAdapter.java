/*
 * Backs a settings list whose rows are matched by their text against the open_gesture_code and
 * edit_gesture_code strings. The open row shows a switch reflecting the stored enabled state.
 * Tapping the switch launches either the lock screen with closeSwitch 1 or the input screen in
 * mode 0, both for a result on the owning fragment. The edit row is clickable only while the
 * gesture code is enabled, and it opens the lock screen routed on to the input screen. An enabled
 * flag blocks repeat switch taps until the delayed launch has run.
 */
package com.selnotro.atwork.modules.gesturecode.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.gesture.GestureCodeManagerFragment;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class GestureCodeSettingAdapter extends BaseAdapter {

    /**
     * Cleared on a switch tap and set again only inside the delayed launchers, so taps during that
     * 500 ms window are ignored.
     */
    private boolean enabled = true;
    private GestureCodeManagerFragment fragment;
    private String[] items;

    public GestureCodeSettingAdapter(GestureCodeManagerFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    private void openGestureLock(View v) {
        //管理手势密码
        Intent intent = GestureCodeLockActivity.getIntentWithRoute(fragment.mActivity, GestureCodeInputActivity.class);
        fragment.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openGestureLockForResult() {
        //关闭手势开关
        Intent intent = GestureCodeLockActivity.getIntentWithCloseSwitch(fragment.mActivity, 1);
        // Request code 1 marks this launch, distinguishing it from the input launch with code 0.
        fragment.startActivityForResult(intent, 1);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        enabled = true;
    }

    private void openGestureInput() {
        //设置手势密码
        Intent intent = GestureCodeInputActivity.getInputIntent(fragment.mActivity, 0);
        fragment.startActivityForResult(intent, 0);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        enabled = true;
    }

    private void onSwitchClick(CommonItemView v) {
        if(!enabled) return;
        enabled = false;

        // The state is read before toggle() below: a checked switch leads to the lock screen with
        // closeSwitch 1, and an unchecked one leads to the input screen in mode 0.
        if(v.getSwitchBtn().isChecked()) {
            v.postDelayed(()-> openGestureLockForResult(), 500);
        } else {
            v.postDelayed(()-> openGestureInput(), 500);
        }

        // Flips the switch at once; on the next getView the switch state is reread from
        // PersonalShareInfo.
        v.getSwitchBtn().toggle();
    }

    private void bindEditClick(CommonItemView v) {
        v.setOnClickListener((cv)-> openGestureLock(cv));
    }

    private void bindSwitchClick(CommonItemView v) {
        v.getSwitchBtn().setOnClickNotPerformToggle(()-> onSwitchClick(v));
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(null== convertView) {
            convertView = new CommonItemView(fragment.mActivity);
        }

        CommonItemView itemView = (CommonItemView) convertView;

        String text = (String) getItem(position);
        itemView.setCommonName(text);
        if(fragment.mActivity.getString(R.string.open_gesture_code).equals(text)) {
            itemView.getCommonNameTv().setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
            itemView.showSwitchButton(true);

            itemView.getSwitchBtn().setChecked(PersonalShareInfo.getInstance().isGestureCodeEnabled(fragment.mActivity));
            bindSwitchClick(itemView);
            itemView.setClickable(false);

        } else if(fragment.mActivity.getString(R.string.edit_gesture_code).equals(text)) {
            itemView.showSwitchButton(false);
            // The edit row turns grey and unclickable while the gesture code is disabled.
            if(PersonalShareInfo.getInstance().isGestureCodeEnabled(fragment.mActivity)) {
                itemView.getCommonNameTv().setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
                bindEditClick(itemView);

            } else {
                itemView.getCommonNameTv().setTextColor(ContextCompat.getColor(fragment.mActivity, R.color.common_text_gray_color_aaa));
                itemView.setClickable(false);
            }
        }

        // Hides the divider on the last row; for example, with 2 items, position 1 gives 1 <= 1
        // and no line.
        itemView.setLineVisible(getCount() - 1 <= position ? false : true);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }
}
