/*
 * Lets the user edit their personal signature: it shows the current text passed in the arguments,
 * applies a weighted length filter of 40 to the field and sends the new text to the server.
 * onViewCreated attaches the listeners, reads the argument into signature, then fills the field
 * and shows the keyboard. A save click goes through saveSignature to updateSignature, whose
 * callback closes the screen on success or leaves it open with a toast on failure. mActivity,
 * stored in onAttach, supplies the strings for the progress and result messages.
 */
package com.selnotro.atwork.myaccount.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.api.sdk.user.request.ModifySignatureRequest;
import com.selnotro.atwork.component.MaxInputEditText;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.EditTextFilterUtil;
import com.selnotro.atwork.utils.KeyboardUtils;

public class ModifySignatureFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ModifySignatureFragment.class.getSimpleName();
    private ImageView backImage;
    private TextView titleText;
    private TextView saveText;
    private MaxInputEditText signatureEdit;
    private ImageView cancelImage;
    private RelativeLayout textLayout;
    private LoadingDialog2 progressDialog;

    /**
     * Set in onAttach and read by formatUpdateMessage and showKeyboard, so it is null until the
     * fragment is attached.
     */
    private Activity mActivity;

    /**
     * Starting text from the arguments; null when there are no arguments or the key is absent.
     */
    private String signature;
    /**
     * One limit shared by the input filter in registerListener and the check in saveSignature.
     */
    private int maxLength = 40;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_personal_signature, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before setupInputView, which reads signature. All three steps use the
        // view fields, so findViews must have filled them first.
        registerListener();
        initData();
        setupInputView();
    }

    private void saveSignature() {
        String newSignature = signatureEdit.getText().toString();
        // Length is measured by StringUtils.getLength, not String.length(). Text over 40 only
        // shows a toast and sends nothing. Empty text is not rejected and is sent as the new
        // signature.
        if (StringUtils.getLength(newSignature) > maxLength) {
            ToastUtil.showToast(getString(R.string.signature_too_long));
            return;
        }
        updateSignature(newSignature);
    }

    private void initData() {
        titleText.setText(getString(R.string.modify_personal_signature));
        if (getArguments() != null) {
            // The cancel icon is shown here whenever arguments exist, but setupInputView sets it
            // again from whether signature is empty, so its final state depends only on the text.
            signature = getArguments().getString("intent_data_value");
            cancelImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateSignature(String desc) {
        // A new dialog is made on each save and kept in the field, so the callback dismisses the
        // one shown for this request.
        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.show(formatUpdateMessage(R.string.updating_contact_info));
        ModifySignatureRequest updateDescRequest = new ModifySignatureRequest();
        updateDescRequest.signature = desc;
        UserManager.getInstance().modifySignature(getActivity(), updateDescRequest, new ApiCallbacks.ActionCallback() {

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                ToastUtil.showToast(formatUpdateMessage(R.string.update_contact_info_success));
                com.selnotro.atwork.utils.KeyboardUtils.hideKeyboard(getActivity(), signatureEdit);
                // The screen closes 200 ms after the success toast and keyboard hide, not at once.
                new Handler().postDelayed(() -> finish(), 200);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // On failure the screen and the typed text stay, so the user can press save again.
                progressDialog.dismiss();
                ToastUtil.showToast(formatUpdateMessage(R.string.update_contact_info_fail));
            }
        });
    }

    private String formatUpdateMessage(int updateTips) {
        // Fills the single format argument of the given message resource with the personal
        // signature label, so every progress and result message names the field being changed.
        return mActivity.getString(updateTips, mActivity.getString(R.string.personal_signature));
    }

    private void setupInputView() {
        textLayout.setVisibility(View.VISIBLE);
        signatureEdit.setHint(R.string.please_input_modify_signature);
        if (StringUtils.isEmpty(signature)) {
            cancelImage.setVisibility(View.GONE);
        } else {
            cancelImage.setVisibility(View.VISIBLE);
            signatureEdit.setText(signature);
            // setSelection takes a char index, so the cursor goes after the last char by
            // String.length(), not by the weighted length used for the limit.
            signatureEdit.setSelection(signature.length());
        }
        signatureEdit.requestFocus();
        // The keyboard is shown 300 ms after focus is requested rather than in the same pass.
        signatureEdit.postDelayed(this::showKeyboard, 300);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.save_common));
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(mActivity, signatureEdit);
    }

    private void registerListener() {
        backImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        // Uses the same 40 limit as saveSignature, with the weighted measure and the same too-long
        // message.
        EditTextFilterUtil.setMaxWeightedLengthFilter(signatureEdit, maxLength, true, getString(R.string.signature_too_long));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                KeyboardUtils.hideKeyboard(mActivity, signatureEdit);
                finish();
                break;
            case R.id.modify_tel_cancelBtn:
                // Clearing only empties the field; nothing is sent until save is pressed.
                signatureEdit.setText("");
                break;
            case R.id.title_bar_common_right_text:
               saveSignature();
                break;

        }

    }

    @Override
    protected boolean onBackPressed() {
        finish();
        // Closes the screen itself before returning false.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    protected void findViews(View view) {
        backImage = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        saveText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        signatureEdit = (MaxInputEditText) view.findViewById(R.id.modify_tel_edit);
        cancelImage = (ImageView) view.findViewById(R.id.modify_tel_cancelBtn);
        textLayout = (RelativeLayout) view.findViewById(R.id.rl_modify_text);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, including when another screen covers
        // it.
        KeyboardUtils.hideKeyboard(getActivity(), signatureEdit);
    }
}
