/*
 * Displays a group discussion's invite QR code with its avatar, name and expiry time, and lets the
 * user save the code to the gallery from a More menu. onViewCreated reads the Discussion from the
 * arguments and fills the header, and onActivityCreated wires the buttons and requests the code
 * from DiscussionQrCodeManager. The success callback shows the image and stores it in qrBitmap,
 * which the save menu depends on, so saving is unavailable until a code has loaded.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.dialogFragment.ChoiceDialog;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.invite.OrgInviteApi;
import com.selnotro.atwork.business.qrcode.discussion.DiscussionQrCodeManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupQrCodeFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private ImageView qrcodeImage;
    private ImageView avatarImage;
    private TextView groupNameText;
    private TextView validTimeText;

    private Discussion discussion;
    /**
     * Stays null until onQrCodeSuccess runs, and showSaveDialog returns early while it is null.
     */
    private Bitmap qrBitmap;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key leave discussion null, and then the header stays
            // empty and no code is requested.
            this.discussion = bundle.getParcelable("data_discussion");
        }
    }


    /**
     * Matches the chosen entry by its displayed text, not its position, so the strings compared
     * here must be the same resources used to build the menu in showSaveDialog. Empty text is
     * ignored.
     */
    private void onPopItemSelected(ChoiceDialog dialog, int position, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (text.equals(getString(R.string.save_img))) {
            // Encodes the cached bitmap to bytes and writes it to the gallery, reporting success
            // or failure with a toast.
            byte[] qRCodeBitmapBytes = BitmapUtil.bitmapToBytes(qrBitmap, false);
            boolean isSaveSuccess = FileCacheUtil.saveImageToGallery(getActivity(), qRCodeBitmapBytes, null, false);
            if (isSaveSuccess) {
                ToastUtil.showToast(R.string.save_success);
            } else {
                ToastUtil.showToast(R.string.save_wrong);
            }

        } else if (text.equals(getString(R.string.cancel))) {
            dialog.dismiss();
        }
    }

    private void setupClickListeners() {
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.rightText.setOnClickListener(view -> showSaveDialog(view));
    }

    private void showSaveDialog(View view) {
        if (null == qrBitmap) {
            return;
        }
        // Two entries, save and cancel, in that order.
        String[] items = {mActivity.getResources().getString(R.string.save_img)
                , mActivity.getResources().getString(R.string.cancel)};
        ArrayList<String> menuArray = new ArrayList<>();
        menuArray.addAll(Arrays.asList(items));

        // The click lambda receives only position and text, so it captures this dialog to let the
        // cancel entry dismiss it.
        ChoiceDialog dialog = new SkinDialogFragment();
        dialog.setData(new CommonPopSelectData(menuArray,null))
                .setOnItemClickListener((position, text) -> {
                    onPopItemSelected(dialog, position, text);
                })
                .show(getChildFragmentManager(),"TEXT_POP_DIALOG");
    }

    @Override
    protected void findViews(View rootView) {
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        rightText = rootView.findViewById(R.id.title_bar_common_right_text);
        qrcodeImage = rootView.findViewById(R.id.iv_qrcode);
        avatarImage = rootView.findViewById(R.id.iv_discussion_avatar);
        groupNameText = rootView.findViewById(R.id.tv_group_name);
        validTimeText = rootView.findViewById(R.id.tv_valid_time);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupClickListeners();
        // Click listeners are wired even without a discussion, but the code request is skipped.
        if (discussion == null) {
            return;
        }
        DiscussionQrCodeManager.getInstance().getDiscussionQrCode(mActivity, discussion.discussionId, discussion.orgId, new OrgInviteApi.OnQrCodeListener(){
            @Override
            public void onNetworkError(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Qrcode, errorCode, errorMsg);
            }

            @Override
            public void onQrCodeSuccess(Bitmap qrcode, long validTime) {
                // The expiry timestamp is formatted with the pattern DateTimeUtil returns for the
                // app context and inserted into the expiry tip string.
                String dateStr = DateTimeUtil.formatTime(validTime, DateTimeUtil.getDateTimePattern(AppContextHolder.getContext()));
                qrcodeImage.setImageBitmap(qrcode);
                validTimeText.setText(getString(R.string.tip_qrcode_expire, dateStr));
                // Caching the bitmap last enables the save menu only once the image is on screen.
                qrBitmap = qrcode;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // Relies on findViews having already filled the view fields by this point.
        titleText.setText(R.string.group_qrcode_title);
        rightText.setText(R.string.more);
        rightText.setVisibility(View.VISIBLE);
        // The More text takes the skin's primary text colour rather than a fixed one, so it
        // follows the active theme.
        rightText.setTextColor(SkinResources.getColor(AppContextHolder.getContext(),R.color.skin_primary_text));
        if (discussion != null) {
            AvatarHelper.displayDiscussionAvatarById(avatarImage, discussion.discussionId,true, true);
            groupNameText.setText(discussion.name);
        }

    }
}
