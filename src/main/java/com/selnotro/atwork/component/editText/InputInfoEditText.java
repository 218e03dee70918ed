package com.selnotro.atwork.component.editText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.listener.SimpleTextWatcher;

/**
 * One input row of the wallet forms: the text field and, at its end, a clear button that shows
 * while the field holds text and empties it when tapped.
 */
public class InputInfoEditText extends LinearLayout {

    private final EditText etInput;
    private final ImageView ivCancel;

    public InputInfoEditText(Context context) {
        this(context, null);
    }

    public InputInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        etInput = new EditText(context);
        etInput.setSingleLine(true);
        etInput.setBackgroundColor(Color.TRANSPARENT);
        addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ivCancel = new ImageView(context);
        GradientDrawable clearShape = new GradientDrawable();
        clearShape.setShape(GradientDrawable.OVAL);
        clearShape.setColor(Color.LTGRAY);
        ivCancel.setImageDrawable(clearShape);
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        addView(ivCancel, new LayoutParams(size, size));
        ivCancel.setVisibility(GONE);
        ivCancel.setOnClickListener(v -> etInput.setText(""));

        etInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ivCancel.setVisibility(etInput.isEnabled() && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    /** The text typed, never null. */
    public String getText() {
        return etInput.getText().toString();
    }

    public EditText getEtInput() {
        return etInput;
    }

    public ImageView getIvCancel() {
        return ivCancel;
    }

    public void setHint(int resId) {
        etInput.setHint(resId);
    }

    public void setInputType(int inputType) {
        etInput.setInputType(inputType);
    }

    /**
     * A masked password field: inputType is the keyboard class, variation the password variation
     * that keeps what is typed hidden.
     */
    public void setPasswordInputType(int inputType, int variation) {
        etInput.setInputType(inputType | variation);
    }

    public void setInputTextWatcher(TextWatcher watcher) {
        etInput.addTextChangedListener(watcher);
    }
}
