/*
 * Shows the group found by a scanned QR code, with its avatar and name, and joins it when the user
 * taps Join. Joining goes through DiscussionManager.joinByQrCode: on success a discussion
 * ChatSession is opened, and on failure a local action_canclick broadcast re-enables the button.
 * The receiver for that broadcast is registered in onActivityCreated and unregistered in
 * onDestroy, and canClick is the state shared between the click handler and the receiver.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageLoader;

public class GroupScanAddFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView groupNameText;
    private TextView joinButton;

    /**
     * Cleared when a join request starts and set back to true only by the failure broadcast, so
     * after a successful join the button stays inert.
     */
    private boolean canClick = true;

    private WorkplusQrCodeInfo qrCodeInfo;

    /**
     * LocalBroadcastManager delivers this on the main thread, the same thread as the click handler
     * that reads canClick.
     */
    private BroadcastReceiver canClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            canClick = true;
        }
    };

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
            // Reads the scanned group info passed under data_group_scan_info, and absent arguments
            // leave it null.
            this.qrCodeInfo = bundle.getParcelable("data_group_scan_info");
        }
    }


    private void onJoinClicked(View view) {
        // Two guards: isFastClick drops rapid repeat taps, and canClick blocks a second request
        // while one is pending.
        if (ClickUtils.isFastClick(3000)) {
            return;
        }

        if (!canClick) {
            return;
        }

        canClick = false;

        DiscussionManager.getInstance().joinByQrCode(mActivity, qrCodeInfo, new DiscussionSettingsHelper.CompletionCallback() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Sends the broadcast that the receiver turns into canClick = true, allowing
                // another attempt.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_canclick"));
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }

            @Override
            public void onDone() {
                // Builds the session from the scanned info: discussion type, its name, the
                // discussion id as identifier and its domain id.
                ChatSession session = ChatSession.newSession()
                        .setType(SessionType.Discussion)
                        .setName(qrCodeInfo.name)
                        .setIdentifier(qrCodeInfo.getDiscussionId())
                        .setDomainId(qrCodeInfo.getDomainId());
                DiscussionManager.getInstance().openChat(mActivity, session);

            }
        });
    }

    private void setupClickListeners() {
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.joinButton.setOnClickListener(view -> onJoinClicked(view));
    }

    private void registerCanClickReceiver() {
        // Pairs with unregisterCanClickReceiver in onDestroy, and both look up the
        // LocalBroadcastManager through mActivity.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(canClickReceiver,
                new IntentFilter("action_canclick"));
    }

    private void unregisterCanClickReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(canClickReceiver);
    }

    @Override
    protected void findViews(View rootView) {
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        avatarImage = rootView.findViewById(R.id.iv_discussion_avatar);
        groupNameText = rootView.findViewById(R.id.tv_group_name);
        joinButton = rootView.findViewById(R.id.tv_join);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupClickListeners();
        registerCanClickReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_scan_add, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCanClickReceiver();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        titleText.setText(R.string.join_group);
        // Without scan info only the title is set; otherwise the avatar URL and the group name
        // come from it.
        if (qrCodeInfo != null) {
            ImageLoader.loadImage(qrCodeInfo.avatar, avatarImage,
                    ImageLoader.buildDisplayOptions(R.mipmap.default_discussion_chat));
            groupNameText.setText(qrCodeInfo.name);
        }

    }
}
