/*
 * Collects free-text feedback and submits it asynchronously through RequestSender, with this
 * fragment acting as the callback. A text watcher keeps an "n/1000" counter current. It also
 * enables the send button only once the text reaches AtworkConfig.FEEDBACK_MIN_LENGTH. The click
 * handler re-checks the 1 to 1000 range before it shows a loading dialog and submits. networkFail
 * and onSuccess both close that dialog, but only success hides the keyboard and finishes the
 * screen.
 */
package com.selnotro.atwork.e.orgshare;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.progress.LoadingDialog;
import com.selnotro.atwork.api.sdk.remote.RequestSender;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * Feedback screen. The user types up to 1000 units, as counted by StringUtils.getLength, and
 * sends them through RequestSender; this fragment receives the success or network-fail callback.
 */
public class FeedbackFragment extends BaseFragment implements RequestSender.SuccessCallback {
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private EmojiconEditText contentEdit;
    private TextView numberView;
    private ImageView backButton;
    private TextView titleView;
    private TextView sendButton;
    /**
     * Set in onAttach and used as the context for the loading dialog, the request and keyboard
     * hiding in onSendClick, onBackPressed and onSuccess.
     */
    private Activity activity;
    /**
     * A new dialog is created on every accepted send and dismissed in networkFail or onSuccess, so
     * those callbacks expect a send to have shown it first.
     */
    private LoadingDialog loadingDialog;


    private void onSendClick(View v) {
        String content = contentEdit.getText().toString();
        // Both bounds are checked here even though the button is only enabled at
        // FEEDBACK_MIN_LENGTH. A length of 1000 passes, while 1001 or an empty text shows the
        // limit toast and sends nothing.
        if(StringUtils.getLength(content) == 0 || StringUtils.getLength(content) > 1000 ) {
            ToastUtil.showToastMessage(getResources().getString(R.string.feedback_num_limit));
            return;
        }

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        RequestSender.submitAsync(activity, content, this);
    }

    private void initData() {
        this.titleView.setText(getString(R.string.feedback));
        this.sendButton.setVisibility(View.VISIBLE);
        this.sendButton.setText(getString(R.string.send_ok));
    }

    private void registerListener() {
        this.contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Length comes from StringUtils.getLength, the same measure the send check uses,
                // so the counter and the 1000 limit agree; for example, 12 units display as
                // "12/1000".
                int length = StringUtils.getLength(s.toString());
                String numberStr = length + "" + "/" + 1000;
                numberView.setText(numberStr);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Full alpha pairs with enabled and alpha 100 with disabled, the same dimmed state
                // initViews sets before any text is typed.
                if (!StringUtils.isEmpty(s.toString()) && StringUtils.getLength(s.toString()) >= AtworkConfig.FEEDBACK_MIN_LENGTH) {
                    sendButton.getBackground().setAlpha(255);
                    sendButton.setEnabled(true);
                } else {
                    sendButton.getBackground().setAlpha(100);
                    sendButton.setEnabled(false);
                }
            }
        });

        this.backButton.setOnClickListener((v) -> onBackPressed());
        this.sendButton.setOnClickListener((v) -> onSendClick(v));
    }


    /**
     *
     * BaseFragment func
     *
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View root) {
        backButton = root.findViewById(R.id.title_bar_common_back);
        titleView = root.findViewById(R.id.title_bar_common_title);
        sendButton = root.findViewById(R.id.tv_send);
        // Starts disabled and dimmed until the text watcher sees enough input.
        sendButton.setEnabled(false);
        sendButton.getBackground().setAlpha(100);
        contentEdit = root.findViewById(R.id.feedback_edit);
        numberView = root.findViewById(R.id.feedback_number_tv);
    }

    @Override
    protected boolean onBackPressed() {
        KeyboardUtils.hideKeyboard(activity);
        finish();
        return false;
    }

    /**
     *
     * Override
     * requestSender
     * func
     *
     */
    @Override
    public void networkFail(int errorCode, String errorMsg) {
        this.loadingDialog.dismiss();
        ToastUtil.showToastMessage(getString(R.string.feedback_fail));
    }

    @Override
    public void onSuccess() {
        this.loadingDialog.dismiss();
        KeyboardUtils.hideKeyboard(activity);
        ToastUtil.showToastMessage(getString(R.string.feedback_success));
        finish();
    }
}
