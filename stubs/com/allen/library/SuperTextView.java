package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Stand-in for SuperTextView (com.allen.library, which no registry serves), under the shortened member names the
 * app's copy uses: a settings row with a left text (T, and S below it, shown when it has text), a centre text, a right text (b0), a right
 * icon (d0 and Z; X sets the left icon) and a switch (f0 checks it, e0 listens to it). Y listens to a tap on the
 * row, a0 and c0 to a tap on the right icon. As in the library, the layout gives the left text (app:sLeftTextString)
 * and shows the switch only on a row typed app:sRightViewType="switchBtn".
 */
public class SuperTextView extends LinearLayout {

    /** The switch's listener. */
    public interface z {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }

    public interface OnRightImageViewClickListener {
        void onClick();
    }

    private final TextView leftTextView;
    private final TextView leftBottomTextView;
    private final TextView centerTextView;
    private final TextView centerBottomTextView;
    private final TextView rightTextView;
    private final ImageView rightImageView;
    private final Switch switchView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        leftTextView = new TextView(context);
        leftBottomTextView = new TextView(context);
        left.addView(leftTextView);
        left.addView(leftBottomTextView);
        leftBottomTextView.setVisibility(GONE);
        addView(left);
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        centerTextView = new TextView(context);
        centerBottomTextView = new TextView(context);
        center.addView(centerTextView);
        center.addView(centerBottomTextView);
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTextView = new TextView(context);
        addView(rightTextView);
        rightImageView = new ImageView(context);
        addView(rightImageView);
        switchView = new Switch(context);
        addView(switchView);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftTextView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        switchView.setVisibility(a.getInt(R.styleable.SuperTextView_sRightViewType, 0) == 1 ? VISIBLE : GONE);
        a.recycle();
    }

    public SuperTextView T(String text) { leftTextView.setText(text); return this; }

    public SuperTextView S(String text) {
        leftBottomTextView.setText(text);
        leftBottomTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView b0(String text) { rightTextView.setText(text); return this; }

    public SuperTextView X(Drawable drawable) { leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); return this; }

    public SuperTextView d0(Drawable drawable) { rightImageView.setImageDrawable(drawable); return this; }

    public SuperTextView Y(OnSuperTextViewClickListener listener) {
        setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    /** The right icon's tap listener, told the icon. */
    public interface OnRightImageClickListener {
        void onClick(ImageView imageView);
    }

    public SuperTextView a0(OnRightImageClickListener listener) {
        rightImageView.setOnClickListener(v -> listener.onClick(rightImageView));
        return this;
    }

    /** The right icon from a drawable resource. */
    public SuperTextView Z(int drawableRes) { rightImageView.setImageResource(drawableRes); return this; }

    public SuperTextView c0(OnRightImageViewClickListener listener) {
        rightImageView.setOnClickListener(v -> listener.onClick());
        return this;
    }

    public SuperTextView e0(z listener) {
        switchView.setOnCheckedChangeListener(listener == null ? null : listener::onCheckedChanged);
        return this;
    }

    public SuperTextView setSwitchCheckedChangeListener(z listener) { return e0(listener); }

    public SuperTextView f0(boolean checked) { switchView.setChecked(checked); return this; }

    public SuperTextView setSwitchIsChecked(boolean checked) { return f0(checked); }

    public boolean getSwitchIsChecked() { return switchView.isChecked(); }

    public Switch getSwitch() { return switchView; }

    public String getLeftString() { return leftTextView.getText().toString(); }

    public String getRightString() { return rightTextView.getText().toString(); }

    public TextView getLeftTextView() { return leftTextView; }

    public String getLeftBottomString() { return leftBottomTextView.getText().toString(); }

    public TextView getLeftBottomTextView() { return leftBottomTextView; }

    public TextView getCenterTextView() { return centerTextView; }

    public TextView getCenterBottomTextView() { return centerBottomTextView; }

    public TextView getRightTextView() { return rightTextView; }
}
