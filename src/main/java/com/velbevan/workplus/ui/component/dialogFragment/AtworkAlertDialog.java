/*
 * Builds a full-screen, top-aligned alert dialog whose body switches between a text board, a
 * progress board and an input board according to its Type. The constructor inflates one layout,
 * caches its views, installs default button listeners that only dismiss, then applies the type and
 * the window styling. That order matters because every later setter works on those cached views.
 * Callers chain setters that return the dialog to set text, colors and listeners, and these
 * replace the defaults. Confirm clicks send the entered text to an InputConfirmListener in INPUT
 * mode and call a DialogConfirmListener otherwise, and dismiss() hides the soft keyboard of the
 * focused view before closing.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.R;
import com.velbevan.workplus.ui.component.window.DialogWindowHelper;
import com.velbevan.workplus.ui.component.textview.LetterSpacingTextView;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;

/**
 * 用来显示通知框;对布局等样式定制
 */
public class AtworkAlertDialog extends Dialog implements AlertDialogActions {

    private Context context;

    private TextView titleView;
    private LetterSpacingTextView contentText;
    private TextView negativeButton;
    private TextView positiveButton;
    private ProgressBar progressBar;
    private RelativeLayout progressBoardLayout;
    private RelativeLayout textBoardLayout;
    private RelativeLayout mainLayout;
    private TextView progressText;
    private TextView descText;
    private ScrollView progressScrollView;
    /**
     * Current display mode, written only by setType; the confirm handlers read it to choose the
     * input path.
     */
    private Type type;
    /**
     * Public, so it can be written directly, but only setDismissible also updates the dialog's
     * cancelable flag to match.
     */
    public boolean dismissible = true;
    private View inputBoard;
    public EditText inputEditText;
    private ImageView clearButton;
    private View underLine;
    private TextView inputContentText;
    /**
     * When set and the type is INPUT, it takes over confirm clicks from the DialogConfirmListener.
     */
    private InputConfirmListener inputListener;
    /**
     * Held in one field so the same instance can be removed before it is added again, keeping at
     * most one registration on the content view.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener paddingListener = this::updateContentPadding;

    public AtworkAlertDialog(Context context) {
        this(context, Type.CLASSIC);
    }

    /**
     * Stretches the window to match the parent in both directions, pins content to the top and
     * gives it an empty ColorDrawable background, so the layout's own views decide what is drawn.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.TOP);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Before KitKat the window is made fully fullscreen; from KitKat on, the status and
        // navigation bars are made translucent instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Widens letter spacing for long messages and then keeps the text horizontally centred through
     * updateContentPadding.
     */
    private void adjustLetterSpacing() {
        final int THREE_LINE = 2;

        // The constant is 2, so this branch runs only when the text takes three or more lines.
        if ( THREE_LINE < contentText.getLineCount()) {
            contentText.setLetterSpacing(1f);
            // Removing before adding means repeated setContentText calls never stack duplicate
            // layout listeners.
            contentText.getViewTreeObserver().removeGlobalOnLayoutListener(paddingListener);
            contentText.getViewTreeObserver().addOnGlobalLayoutListener(paddingListener);
        }
    }

    /**
     * Runs on every global layout once registered, so the padding follows the measured width.
     */
    private void updateContentPadding() {
        // Splits the space left in a 270dp box evenly between both sides; for example, if 270dp is
        // 810px and the text measures 700px, each side gets 55px.
        int padding = (DensityUtil.dp2px(270f) - contentText.getMeasuredWidth()) / 2;
        contentText.setPadding(padding, contentText.getPaddingTop(),
                padding, contentText.getPaddingBottom());
    }

    private void onNegativeClicked(View v) {
        dismiss();
    }

    private void onPositiveClicked(View v) {
        dismiss();
    }

    /**
     * Installed by setPositiveListener. The listener may be null only when the input branch is
     * taken, since otherwise it is called directly.
     */
    private void onPositiveWithAction(DialogConfirmListener listener, View v) {

        // In INPUT mode with an input listener, the raw EditText text is sent to that listener
        // instead of the confirm listener, and the dialog closes.
        if(null != inputListener && Type.INPUT == type){

            String result = inputEditText.getText().toString();
            inputListener.onInputConfirmed(result);
            dismiss();
            return;
        }
        listener.onConfirm(this);
        dismiss();
    }

    /**
     * Unlike onPositiveWithAction, the input branch returns without dismissing, so the dialog
     * stays open after the text is sent. The non-input branch still dismisses.
     */
    private void onPositiveKeepOpen(DialogConfirmListener listener, View v) {

        if(null != inputListener && Type.INPUT == type){

            String result = inputEditText.getText().toString();
            inputListener.onInputConfirmed(result);
            return;
        }
        listener.onConfirm(this);
        dismiss();
    }

    private void onNegativeWithAction(DialogActionListener listener, View v) {
        listener.onAction(this);
        dismiss();
    }

    private boolean onNegativeLongWithAction(DialogActionListener listener, View v) {
        listener.onAction(this);
        dismiss();
        return true;
    }

    /**
     * Focuses the EditText and forces the soft keyboard open. It does nothing if the input method
     * service is unavailable.
     */
    private void showKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            inputEditText.requestFocus();
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * Must run after bindViews, because every listener here is attached to a cached view field.
     */
    private void bindListeners() {
        negativeButton.setOnClickListener((View v) -> onNegativeClicked(v));
        positiveButton.setOnClickListener((View v) -> onPositiveClicked(v));
        // Empties the input, which in turn hides this clear button through the watcher below.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });


        // Only afterTextChanged has work to do; the other two callbacks are required by
        // TextWatcher.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button while the input has any text and hides it when the input
                // is empty.
                ViewUtil.setVisible(clearButton, !StringUtils.isEmpty(s.toString()));
            }
        });
    }

    /**
     * 设置确定按钮的内容
     * @param text
     * @return
     */
    public AtworkAlertDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }


    public AtworkAlertDialog setPositiveText(int textRes){

        return setPositiveText(context.getString(textRes));
    }

    /**
     * 设置positive文本的颜色
     *
     * @param color
     * @return
     */
    public AtworkAlertDialog setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }

    /**
     * 设置positive事件监听
     *
     * @param listener
     * @return
     */
    public AtworkAlertDialog setPositiveListener(final DialogConfirmListener listener) {
        // Replaces the default dismiss-only click handler set in bindListeners.
        positiveButton.setOnClickListener((View v) -> onPositiveWithAction(listener, v));
        return this;
    }

    public AtworkAlertDialog setPositiveListenerKeepOpen(final DialogConfirmListener listener) {
        // Replaces the default handler. Whether the dialog stays open depends on the mode, as
        // handled in onPositiveKeepOpen.
        positiveButton.setOnClickListener((View v) -> onPositiveKeepOpen(listener, v));
        return this;
    }

    public AtworkAlertDialog setNegativeListener(DialogActionListener listener) {
        negativeButton.setOnClickListener((View v) -> onNegativeWithAction(listener, v));
        return this;
    }


    public AtworkAlertDialog setContentText(int resId) {
        return this.setContentText(this.context.getString(resId));
    }

    public AtworkAlertDialog setContentText(String text) {
        contentText.setText(text);
        // Called after setText so the line count reflects the new text.
        adjustLetterSpacing();
        return this;
    }

    public AtworkAlertDialog setContentTextSize(int SIZE){
        contentText.setTextSize(SIZE);
        return this;
    }

    public AtworkAlertDialog setContentTypeface(@Nullable Typeface tf){
        contentText.setTypeface(tf);
        return this;
    }

    public AtworkAlertDialog setNegativeText(int resId) {
        return this.setNegativeText(this.context.getString(resId));
    }

    public AtworkAlertDialog setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    public AtworkAlertDialog setNegativeTextColor(int color) {
        negativeButton.setTextColor(color);
        return this;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Sets the public field and the dialog's cancelable flag together, so back presses and outside
     * taps follow the same value.
     */
    public AtworkAlertDialog setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        this.setCancelable(dismissible);
        return this;
    }

    public AtworkAlertDialog setDismissListener(DialogInterface.OnDismissListener listener){
        this.setOnDismissListener(listener);
        return this;
    }

    public void setInputMaxLength(int length){

        // Replaces any existing filters on the input with this single length limit.
        this.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputTextAndSelect(String text, boolean selectAll){
        this.inputEditText.setText(text);
        // text must be non-null; the cursor lands before the last stored character, e.g.
        // "abc" puts it at 2. selectAll then overrides this.
        this.inputEditText.setSelection(Math.max(0, this.inputEditText.getText().length() - 1));
        if (selectAll) {
            this.inputEditText.selectAll();
        }

    }

    /**
     * Swallows the back key, both press and release, so the dialog cannot be closed that way.
     */
    public AtworkAlertDialog blockBackKey() {
        this.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            final int BACKCODE = 4;
            // 4 is Android's back key code. Returning true consumes only that key, and every other
            // key goes on to normal handling.
            return BACKCODE == keyCode;
        });
        return this;
    }

    public void setInputContentText(int id){
        inputContentText.setText(context.getText(id));
    }

    public AtworkAlertDialog setInputText(String text){
        inputEditText.setText(text);
        // Puts the cursor after the last character, e.g. "abc" leaves it at 3.
        inputEditText.setSelection(inputEditText.getText().toString().length());
        return this;
    }

    public void setInputHint(int id){
        inputEditText.setHint(context.getString(id));
    }

    public AtworkAlertDialog setInputHint(String text){
        inputEditText.setHint(text);
        return this;
    }

    public void setInputType(int type){
        inputEditText.setInputType(type);
    }

    public AtworkAlertDialog setNegativeLongListener(DialogActionListener listener) {
        negativeButton.setOnLongClickListener((View v) -> onNegativeLongWithAction(listener, v));
        return this;
    }

    public AtworkAlertDialog setProgressMax(int max) {
        progressBar.setMax(max);

        return this;
    }

    public AtworkAlertDialog setInputListener(InputConfirmListener inputListener){
        this.inputListener = inputListener;
        return this;
    }

    public void setProgress(int progress) {
        // Builds the label as progress over the bar's current maximum, e.g. 3 with max 10 shows
        // "3/10". Set the maximum first with setProgressMax, or the label shows the old one.
        progressText.setText(progress + "/" + progressBar.getMax());
        progressBar.setProgress(progress);
    }

    public AtworkAlertDialog setDescText(String text) {
        descText.setText(text);
        return this;
    }

    public AtworkAlertDialog hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
        return this;
    }

    public  AtworkAlertDialog setTitleText(int id){
        return setTitleText(context.getString(id));
    }

    public AtworkAlertDialog hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog setTitleText(String title){
        this.titleView.setText(title);
        return this;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only if some view in the dialog holds focus; the dialog is closed
        // in every case.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }

        super.dismiss();
    }

    /** The activity the dialog belongs to; the dialog goes when it finishes. */
    public void attachActivity(Activity activity) {
        // A null activity is ignored and leaves any earlier owner in place.
        if (activity != null) {
            setOwnerActivity(activity);
        }
    }

    public void hideKeyboard(Activity activity){
        ScreenUtil.hideSoftInput(activity, inputEditText);
    }

    /**
     * Exactly one of the three boards is made visible. PROGRESS, SIMPLE and INPUT each return
     * early, and any other value, including CLASSIC or null, falls through to the text board.
     */
    public AtworkAlertDialog setType(Type type) {
        this.type = type;
        if (Type.PROGRESS == type) {
            progressBoardLayout.setVisibility(View.VISIBLE);
            textBoardLayout.setVisibility(View.GONE);
            inputBoard.setVisibility(View.GONE);
            return this;
        }

        if (Type.SIMPLE == type) {
            progressBoardLayout.setVisibility(View.GONE);
            textBoardLayout.setVisibility(View.VISIBLE);
            inputBoard.setVisibility(View.GONE);
            // No branch makes the title visible again, so after SIMPLE the title stays hidden even
            // if the type changes later.
            hideTitle();
            return this;
        }

        if (Type.INPUT == type) {
            progressBoardLayout.setVisibility(View.GONE);
            textBoardLayout.setVisibility(View.GONE);
            inputBoard.setVisibility(View.VISIBLE);
            return this;
        }

        inputBoard.setVisibility(View.GONE);
        progressBoardLayout.setVisibility(View.GONE);
        textBoardLayout.setVisibility(View.VISIBLE);
        return this;
    }


    public AtworkAlertDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog showPositiveButton() {
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog showNegativeButton() {
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Steps run in a fixed order: views are cached and the content view is set first, then
     * listeners and the type use those views, and the window styling comes last.
     */
    public AtworkAlertDialog(Context context, final Type type) {
        super(context, R.style.app_alert_dialog);
        this.context = context;


        //加载布局
        View v = View.inflate(context, R.layout.dialog_common_alert, null);
        bindViews(v);

        this.bindListeners();
        this.setType(type);
        DialogWindowHelper.applyWindowStyle((ViewGroup) v, this.getWindow());
        this.setupWindow();
    }

    /**
     * 初始化试图
     *
     * @param v
     */
    public void bindViews(View v) {
       progressScrollView = v.findViewById(R.id.sw_content_board_progress);
       titleView = v.findViewById(R.id.tv_tittle);
       textBoardLayout = v.findViewById(R.id.rl_content_board_text);
       contentText = v.findViewById(R.id.tv_content);
       progressBoardLayout = v.findViewById(R.id.rl_main_board_progress);
       negativeButton = v.findViewById(R.id.tv_dead_color);
       positiveButton = v.findViewById(R.id.tv_bright_color);
       mainLayout = v.findViewById(R.id.rl_main);
       progressText = v.findViewById(R.id.tv_progress);
       descText = v.findViewById(R.id.tv_desc);
       progressBar = v.findViewById(R.id.pb_loading);
       inputBoard = v.findViewById(R.id.rl_main_board_input);
       // The input field and its prompt text are looked up inside the input board, not the whole
       // layout.
       inputEditText = inputBoard.findViewById(R.id.et_input_text);
       clearButton = v.findViewById(R.id.all_del_Btn);
       underLine = v.findViewById(R.id.view_under_line);
       inputContentText = inputBoard.findViewById(R.id.tv_input_content);
       this.setContentView(v);
    }

    /**
     * A null activity is ignored. Otherwise showKeyboard is posted on the activity's decor view to
     * run 100 ms later, not at once.
     */
    public void showKeyboardDelayed(Activity activity) {
        if(null == activity) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        decorView.postDelayed(() -> showKeyboard(activity), 100);
    }

    /**
     * Receives the input field's text when the positive button is clicked in INPUT mode.
     */
    public interface InputConfirmListener{
        public void onInputConfirmed(String text);
    }

    /**
     * Display modes read by setType: CLASSIC shows the text board with the title, PROGRESS shows
     * the progress board, SIMPLE shows the text board without the title, and INPUT shows the input
     * board.
     */
    public enum Type {
        CLASSIC,
        PROGRESS,
        SIMPLE,
        INPUT
    }
}
