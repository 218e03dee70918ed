/*
 * Shows a password in a row of cells, one character per cell. A transparent EditText covers the
 * row and takes the typing. Its text watcher redraws the cells and then tells the listener of the
 * new text, and signals completion when the text reaches LENGTH. The EditText's text is the only
 * stored password, and every cell is rebuilt from it by showCells.
 */
package com.selnotro.atwork.component.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of {@link #LENGTH} cells that shows a password one character a cell, as dots unless the
 * password is set visible. Typing goes to a hidden field over the row.
 */
public class GridPasswordView extends FrameLayout {

    public static final int LENGTH = 6;
    private static final String DOT = "●";

    public interface OnPasswordChangedListener {
        void onTextChanged(String pwd);

        void onInputFinish(String pwd);
    }

    /**
     * The real input. It lies over the row, so taps on the cells reach it and bring up the
     * keyboard.
     */
    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input = new EditText(context);
        input.setBackground(null);
        // Transparent text and no cursor, so only the cells show what was typed.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Caps the text at LENGTH for typing and setPassword alike.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Numeric password keyboard by default; setPasswordType can change it.
        input.setInputType(PasswordType.NUMBER.inputType);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are updated before the listener runs, so the listener sees the grid
                // already showing the new text.
                showCells();
                String pwd = s.toString();
                if (null != listener) {
                    listener.onTextChanged(pwd);
                    // Fires on every change that leaves the text at full length, including
                    // setPassword with six or more characters.
                    if (LENGTH == pwd.length()) {
                        listener.onInputFinish(pwd);
                    }
                }
            }
        });
    }

    private void showCells() {
        String pwd = getPassWord();
        for (int i = 0; i < LENGTH; i++) {
            // Cell i shows character i, or a dot when hidden; cells past the end are blank: for
            // "12" hidden, cells 0 and 1 show dots and cells 2–5 are empty.
            String text = i < pwd.length() ? (passwordVisible ? String.valueOf(pwd.charAt(i)) : DOT) : "";
            cells[i].setText(text);
        }
    }

    public void setPasswordType(PasswordType type) {
        // Only changes the keyboard and the field's own masking; the cells still show dots unless
        // setPasswordVisibility(true) is used.
        input.setInputType(type.inputType);
    }

    /** Shows the characters themselves instead of dots. */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showCells();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the password; at most {@link #LENGTH} characters are kept. */
    public void setPassword(String password) {
        // Goes through the text watcher, so the cells redraw and the listener is told; null clears
        // the grid.
        input.setText(null == password ? "" : password);
    }

    public String getPassWord() {
        return input.getText().toString();
    }
}
