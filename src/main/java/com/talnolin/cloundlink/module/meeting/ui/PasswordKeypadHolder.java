/*
 * Drives an on-screen numeric keypad for entering a call password. Each digit press is appended to
 * an input field the keyboard cannot edit and is forwarded, as a key index, to the session for the
 * call id given to the constructor. An eye icon switches the field between masked and plain
 * digits. The field starts masked and the visibility flag is flipped only after the view has been
 * updated.
 */
package com.talnolin.cloundlink.module.meeting.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.base.BaseDialPadController;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;

public class PasswordKeypadHolder extends BaseDialPadController {
    /**
     * Call id passed to reDial with every accepted key press.
     */
    private int callId;


    private boolean passwordVisible = false;


    protected ImageView eyeIcon;


    public PasswordKeypadHolder(View rootView, int id) {
        super(rootView);
        callId = id;
        // 禁止输入光标(不可编辑输入框，避免软键盘弹出)
        numberInput.setInputType(0x00000000); // InputType.TYPE_NULL
        numberInput.setSelectAllOnFocus(false);
        numberInput.setSelected(false);

        // 默认隐藏输入内容
        numberInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        eyeIcon = rootView.findViewById(R.id.iv_user_expand);

        // 切换显示/隐藏密码
        eyeIcon.setOnClickListener(v -> {
            togglePasswordVisibility(v);
        });
    }

    private void togglePasswordVisibility(View view) {
        if (passwordVisible) {
            applyVisibility(false);
        } else {
            applyVisibility(true);
        }
        // Flipped after applyVisibility so the branch above reads the old state: a false flag
        // leads to showing the digits and the open-eye icon.
        passwordVisible = !passwordVisible;
    }

    private void applyVisibility(boolean visible) {
        if (visible) {
            eyeIcon.setImageResource(R.drawable.ic_eye);
            numberInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeIcon.setImageResource(R.drawable.ic_password_not_view);
            numberInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected void onDigitClick(View view) {
        // The tag holds the key index into the inherited keys array; -1 marks a key that is
        // neither shown nor sent.
        int keyCode = (int) view.getTag();
        if (keyCode != -1) {
            String originalText = keys[keyCode];
            numberInput.append(originalText);
            numberInput.setSelection(numberInput.length());
            // Besides showing the key locally, the index is forwarded to the session manager for
            // this call.
            CallSessionManager.getInstance().reDial(callId, keyCode);
        }
        // 按键 11 清空输入
        if (keyCode == 11) {
            numberInput.setText("");
        }
    }

    @Override
    protected void onDigitLongClick(View view) {

    }
}
