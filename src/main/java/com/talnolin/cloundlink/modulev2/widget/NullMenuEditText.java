/*
 * Edit field that allows paste but blocks cut, copy, select-all and copy-URL, and can show an eye
 * icon on its right that switches between plain and masked text. Each touch-down turns off the
 * selection controller through reflection, the selection action mode keeps only paste, and
 * onTextContextMenuItem swallows the blocked commands. A release inside the right icon's
 * horizontal band flips passwordVisible and the masking. Gaining focus or toggling moves the
 * cursor to the end.
 */
package com.talnolin.cloundlink.modulev2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.utils.AppLogger;

import java.lang.reflect.Field;

public class NullMenuEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    private Context context;
    private Drawable rightDrawable;
    private static String TAG = "NullMenuEditText";
    /**
     * 显示或者隐藏密码标志位，默认隐藏
     */
    private boolean passwordVisible = false;

    public NullMenuEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setLongClickable(true);
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Walks backwards so that removing an item does not shift the indices still to
                // visit. Returning false tells the framework not to start the action mode.
                for (int i = menu.size() - 1; i >= 0; i--) {
                    try {
                        int temId = menu.getItem(i).getItemId();
                        //此处判断对应项Id，符合隐藏条件的删除即可
                        if (temId != android.R.id.paste) {
                            menu.removeItem(temId);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        AppLogger.logParams(getLogTag(), "onCreateActionMode()", "menuItem is IndexOutOfBoundsException");
                    }
                }
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // The view listens to its own focus changes; a later setOnFocusChangeListener call would
        // replace this and stop the cursor jump.
        setOnFocusChangeListener(this);
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * 通过反射关闭文本选择控制器
     */
    private void disableSelectionController() {
        try {
            // Reads TextView's private mEditor and sets its mSelectionControllerEnabled to false.
            // If either field is missing, the exception is printed and the touch proceeds
            // normally.
            Field field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object obj = field.get(this);

            Field field2 = Class.forName("android.widget.Editor").getDeclaredField("mSelectionControllerEnabled");
            field2.setAccessible(true);
            field2.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置右侧显示图片
     */
    private void setRightDrawable(int rid) {
        if (rightDrawable != null) {
            rightDrawable = null;
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size first. The left, top and bottom drawables are kept.
        rightDrawable = ContextCompat.getDrawable(context, rid);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);// 设置右方的图片
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 监听到焦点变化
            this.setSelection(this.length());
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        //取消联想输入功能
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        AppLogger.logTagged(TAG,"onTextContextMenuItem");
        // Cut, copy, select-all and copy-URL return true without calling super, so they do
        // nothing; paste and every other id get default handling.
        switch (id) {
            case android.R.id.cut:
            case android.R.id.copy:
            case android.R.id.selectAll:
            case android.R.id.copyUrl:
                break;
            default:
                return super.onTextContextMenuItem(id);
        }
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disableSelectionController();
                break;
            case MotionEvent.ACTION_UP:
                if (getCompoundDrawables()[2] != null) {
                    // The hit test checks x only. With width 600, right padding 20 and a 48-wide
                    // icon, a release strictly between 532 and 580 toggles; y is not checked.
                    boolean isInnerWidth = (event.getX() > getWidth() - getPaddingRight() - rightDrawable.getIntrinsicWidth()) && (event.getX() < getWidth() - getPaddingRight());
                    if (isInnerWidth) {
                    /*
                    添加点击drawableRight时的效果
                     */
                        setIsDisplayPasswordImageView(!passwordVisible);
                        passwordVisible = !passwordVisible;
                        // 移动光标到末尾
                        setSelection(this.length());
                        // Returning true consumes the release, so super.onTouchEvent does not see
                        // it.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否显示密码控件，显示后可以查看密码
     */
    public void setIsDisplayPasswordImageView(boolean isShow) {
        // Changes the icon and the masking but not passwordVisible, which only the icon tap
        // updates.
        if (isShow) {
            setRightDrawable(R.drawable.ic_eye);
            // 显示明文
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 显示密文
            setRightDrawable(R.drawable.ic_password_not_view);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
