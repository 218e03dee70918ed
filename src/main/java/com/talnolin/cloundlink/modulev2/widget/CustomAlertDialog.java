/*
 * Builds a confirmation dialog whose setters store values in fields, which are copied onto the
 * views once, when the dialog is created. onCreate inflates the layout, then initViews finds the
 * views, applyContent writes the title, message, button texts and colours, the optional checkbox
 * and the optional input field, and bindClickListeners wires the two buttons. So every setter
 * except setTipText takes effect only if called before the dialog is first shown. The buttons only
 * call their listeners and never dismiss the dialog themselves.
 */
package com.talnolin.cloundlink.modulev2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;

public class CustomAlertDialog extends Dialog {
    private Context context;
    private String yesText, noText;
    private String messageText;
    private YesClickListener yesListener;
    private NoClickListener noListener;
    private ColorStateList yesTextColor, noTextColor;
    private TextView yesView, noView, messageView, titleView, tipView;
    private NullMenuEditText inputEditText;
    private String titleText = null, checkboxText = null;
    /**
     * Message alignment; it stays Gravity.CENTER unless setMessage passes a non-null gravity.
     */
    private Integer gravity = Gravity.CENTER;
    private boolean hideNoButton = false;
    private boolean editable = false;
    private boolean limitLength = false;
    private String hintText;
    /**
     * Applied to the no button in initViews; the default 0 equals View.VISIBLE.
     */
    private int noVisibility;
    private LinearLayout llEt, llCheck;
    private CheckBox checkBox;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View dividerView;

    public void setNoVisibility(int visibility) {
        noVisibility = visibility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog);
        // Touching outside does not close the dialog, so the caller must dismiss it, usually from
        // a button listener.
        setCanceledOnTouchOutside(false);
        // Views must be found before applyContent and bindClickListeners use them.
        initViews();
        applyContent();
        bindClickListeners();
    }

    public void setCheckbox(String checkboxText, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        this.checkboxText = checkboxText;
    }

    public void setNoButton(String text, ColorStateList color, NoClickListener listener) {
        // A null text or colour keeps the earlier value, but the listener is always replaced, so
        // passing null makes the no button do nothing.
        if (text != null)
            noText = text;
        if (color != null)
            noTextColor = color;
        noListener = listener;
    }

    public void setHideNoButton(boolean hideNoButton) {
        this.hideNoButton = hideNoButton;
    }

    public void setMessage(String message, Integer gravity) {
        messageText = message;
        if (gravity != null) {
            this.gravity = gravity;
        }
    }

    public void setTipText(String tip) {
        // Unlike the other setters, this writes to tipView directly, so it works only after
        // onCreate has run initViews. An empty or null tip leaves the view unchanged, and typing
        // in the input field hides the tip again.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setYesButton(String text, ColorStateList color, YesClickListener listener) {
        if (text != null)
            yesText = text;
        if (color != null)
            yesTextColor = color;
        yesListener = listener;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public CustomAlertDialog(@NonNull Context context) {
        super(context, R.style.CloudDialog);
        this.context = context;
    }

    private void bindClickListeners() {
        yesView.setOnClickListener(this::onYesClick);
        noView.setOnClickListener(this::onNoClick);
    }

    private void onYesClick(View view) {
        if (yesListener != null)
            yesListener.onClick();
    }

    private void onNoClick(View view) {
        if (noListener != null)
            noListener.onClick();
    }

    public void setEditable(boolean editable, String hint) {
        this.editable = editable;
        hintText = hint;
    }

    public String getInputText() {
        // Returns null unless setEditable(true, ...) was called; otherwise returns the field's
        // current text.
        return editable ? inputEditText.getText().toString() : null;
    }

    public void applyContent() {
        // Each part is applied only when it was set, so unset parts keep what the view_dialog
        // layout defines.
        if (messageText != null) {
            messageView.setText(messageText);
            messageView.setGravity(gravity);
        }
        if (yesText != null)
            yesView.setText(yesText);
        if (noText != null)
            noView.setText(noText);
        if (yesTextColor != null)
            yesView.setTextColor(yesTextColor);
        if (noTextColor != null)
            noView.setTextColor(noTextColor);
        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        }
        if (checkboxText != null) {
            checkBox.setText(checkboxText);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            llCheck.setVisibility(View.VISIBLE);
        }
        // In input mode the field is shown and the yes button starts disabled and greyed until the
        // watcher below sees text.
        if (editable) {
            llEt.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.setHint(hintText);
            // With limitLength the field takes plain text of at most 16 characters. Otherwise the
            // eye icon is set to its hidden state, which also masks the text as a password.
            if (limitLength) {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                InputFilter[] filters = {new InputFilter.LengthFilter(16)};
                inputEditText.setFilters(filters);
            } else {
                inputEditText.setIsDisplayPasswordImageView(false);
            }

            yesView.setEnabled(false);
            yesView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.hideColor));
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                    // This is checked on every change, so deleting the last character disables the
                    // yes button again.
                    if (TextUtils.isEmpty(charSequence)) {
                        yesView.setEnabled(false);
                        yesView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.hideColor));
                    } else {
                        yesView.setEnabled(true);
                        yesView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.dialog_button_yes));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        if (hideNoButton) {
            noView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        // Runs 200 ms later on the calling thread's looper, normally the UI thread; the window
        // token is read at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }, 200);
    }

    public interface YesClickListener {
        void onClick();
    }

    public interface NoClickListener {
        void onClick();
    }

    public void initViews() {
        yesView = findViewById(R.id.yes);
        noView = findViewById(R.id.no);
        // noVisibility is read here, so setNoVisibility must come before onCreate. hideNoButton,
        // applied later in applyContent, can still hide the button together with the divider.
        noView.setVisibility(noVisibility);
        messageView = findViewById(R.id.message);
        titleView = findViewById(R.id.title);
        dividerView = findViewById(R.id.line);
        llEt = findViewById(R.id.ll_et);
        llCheck = findViewById(R.id.ll_check);
        checkBox = findViewById(R.id.checkbox);
        inputEditText = findViewById(R.id.text_message);
        tipView = findViewById(R.id.tv_tip_message);
    }
}
