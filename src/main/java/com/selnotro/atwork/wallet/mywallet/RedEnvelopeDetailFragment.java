/*
 * Shows a red envelope's details: a header with the sender, the rule, the user's grabbed amount,
 * the remark and a status line, above a list of grab records loaded from the server. The envelope
 * comes from a chat message in the arguments or, when none is given, from the gain detail that the
 * query returns for the given id; getCurrentRedEnvelope picks whichever is present. After the
 * query, the chat message's stored state (grabbed money, snapped up, expired) is brought in line
 * with the result. For the sender of an open envelope in a discussion chat, a notify bar
 * dispatches a fresh copy of the message, and a local broadcast with the copy's delivery id
 * triggers saving and sending it. onViewCreated fixes the order: listeners, receiver, arguments,
 * title bar, list, then the query.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.walletapi.request.GainDetailRequestBuilder;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabRecord;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.adapter.GrabRedEnvelopeInfoAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ChatSessionUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RedEnvelopeDetailFragment extends BaseFragment {
    /**
     * title bar views
     */
    private View titleBar;
    private ImageView backButton;
    private TextView titleText;

    /**
     * header views
     */
    private View headerView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView actionView;
    private TextView moneyInfoView;
    private TextView unitView;
    private TextView remarkView;
    private TextView checkAccountView;
    private TextView grabbedStatusView;

    private RecyclerView grabRecyclerView;
    private View bottomLine;
    private FrameLayout notifyLayout;
    private TextView notifyView;
    private LoadingDialog2 loadingController;

    private String redEnvelopeId;
    private GrabRedEnvelopeInfoAdapter grabInfoAdapter;
    /**
     * The same list instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged updates the list.
     */
    private List<RedEnvelopeGrabRecord> grabRecords;
    /**
     * Set only when no chat message was passed; then it is the envelope that getCurrentRedEnvelope
     * returns.
     */
    private QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail;
    private RedEnvelopeChatMessage chatMessage;
    /**
     * The reminder copy awaiting dispatch; its deliveryId is what the receiver matches against.
     */
    private RedEnvelopeChatMessage pendingMessage;
    /**
     * Handles only the send-success action, and only when the broadcast's id list holds the
     * pending copy's deliveryId; broadcasts for other messages are ignored.
     */
    private BroadcastReceiver sendSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(intent.getAction())) {
                List<String> msgIds = intent.getStringArrayListExtra("DATA_MSG_IDS");
                if (null != pendingMessage && msgIds.contains(pendingMessage.deliveryId)) {
                    resendMessage();
                    loadingController.dismiss();
                    showToast(R.string.send_red_envelope_successfully);
                }
            }
        }
    };

    /**
     * The chat message's transaction id takes priority; the plain id argument is used only when no
     * message was passed.
     */
    private String getTransactionId() {
        if (null != chatMessage) {
            return chatMessage.mTransactionId;
        }

        return redEnvelopeId;
    }

    private void initGrabList() {
        grabInfoAdapter = new GrabRedEnvelopeInfoAdapter(grabRecords);
        grabInfoAdapter.addHeaderView(headerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        grabRecyclerView.setLayoutManager(layoutManager);
        grabRecyclerView.setAdapter(grabInfoAdapter);
    }

    /**
     * refreshUi here fills the header from the chat message. With only an id it does nothing yet,
     * and loadGainDetail calls it again once gainDetail is set.
     */
    private void setupTitleBar() {
        titleBar.setBackgroundColor(Color.parseColor("#C73E41"));
        backButton.setImageResource(R.mipmap.icon_back_white);
        titleText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.white));
        bottomLine.setVisibility(View.GONE);
        titleText.setText(R.string.red_envelop);
        unitView.setText(RedEnvelopeUtil.getCurrencyUnit());
        refreshUi();
    }

    /**
     * Compares records received with the total count; for example, 3 records of a total of 3 gives
     * true, and 2 of 3 gives false.
     */
    private boolean isAllGrabbed(QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail) {
        return gainDetail.records.size() >= gainDetail.totalCount;
    }

    private void onBackClick(View view) {
        handleBack();
    }

    /**
     * Reachable only while the notify bar is shown, which needs a chat message. A transaction
     * still inside the manager's cooldown just shows a toast.
     */
    private void onNotifyClick(View view) {
        if (!RedEnvelopeManager.getInstance().isCooldownExpired(chatMessage.mTransactionId)) {
            showToast(R.string.handle_too_frequent);
            return;
        }

        loadingController.show();
        try {
            // send a fresh copy of the red envelope message as a reminder
            pendingMessage = chatMessage.clone();
            pendingMessage.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
            pendingMessage.deliveryId = UUID.randomUUID().toString();
            MessageDispatcher.dispatchMessage(null, pendingMessage);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * EQUIVALENT and RANDOM rules get their labels; any other rule leaves the text unchanged.
     */
    private void updateRuleText() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        if (RedEnvelopeRule.EQUIVALENT == info.getRedEnvelopeRule()) {
            actionView.setText(R.string.normal_red_envelope);
        } else if (RedEnvelopeRule.RANDOM == info.getRedEnvelopeRule()) {
            actionView.setText(R.string.lucky_red_envelope);
        }
    }

    private void updateAvatar() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        AvatarHelper.displayUserAvatar(avatarView, info.getSenderId(), info.getSenderDomainId(),
                false, true);
    }

    /**
     * Queries by getTransactionId. On failure the status line is hidden and the error is reported.
     */
    private void loadGainDetail() {
        GainDetailRequestBuilder builder = GainDetailRequestBuilder.create()
                .setTransactionId(getTransactionId());
        loadingController.show();
        RedEnvelopeManager.queryRedEnvelopeGainDetail(builder,
                new ApiCallback3<QueryRedEnvelopeGainDetailResponseJson.GainDetail>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadingController.dismiss();
                        grabbedStatusView.setVisibility(View.GONE);
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(QueryRedEnvelopeGainDetailResponseJson.GainDetail responseJson) {
                        loadingController.dismiss();
                        // Runs first so the chat message's grabbed money and flags are updated
                        // before the status text and the notify decision are derived.
                        handleRedEnvelopeStatus(responseJson);
                        if (shouldShowNotify(responseJson)) {
                            notifyLayout.setVisibility(View.VISIBLE);
                            attachPreDrawPadding();

                        } else {
                            notifyLayout.setVisibility(View.GONE);
                        }
                        // With a chat message, the header already shows it; otherwise the response
                        // becomes the envelope and the header is redrawn from it.
                        if (null == chatMessage) {
                            gainDetail = responseJson;
                            refreshUi();
                        }
                        updateGrabbedStatus(responseJson);
                        subscribeReceiver();

                        // Records are appended to the list the adapter already holds; the header
                        // stays in place above them.
                        grabRecords.addAll(responseJson.records);
                        grabInfoAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * A grabbed amount of zero or less hides the amount, the unit and the wallet link. Otherwise
     * the amount is shown formatted by RedEnvelopeUtil.
     */
    private void updateGrabbedMoney() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        if (0L >= info.getGrabbedMoney(AppContextHolder.getAppContext())) {
            moneyInfoView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
            checkAccountView.setVisibility(View.GONE);
        } else {
            moneyInfoView.setText(RedEnvelopeUtil.formatMoney(info.getGrabbedMoney(AppContextHolder.getAppContext())));
            moneyInfoView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            checkAccountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Discussion envelopes show either the finished text or progress; for example, 2 records of a
     * total of 5 gives "2/5" with the formatted total money and unit. In other chats the sender
     * sees peer grabbed or not grabbed, and anyone else sees the self-grabbed text.
     */
    private void updateGrabbedStatus(QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail) {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        if (info.isFromDiscussionChat()) {
            if (isAllGrabbed(gainDetail)) {
                grabbedStatusView.setText(getFormattedString(R.string.red_envelope_grabbed_out_status,
                        RedEnvelopeUtil.formatMoney(gainDetail.totalMoney), RedEnvelopeUtil.getCurrencyUnit()));
            } else {
                String arg1 = gainDetail.records.size() + "/" + gainDetail.totalCount;
                String arg2 = RedEnvelopeUtil.formatMoney(gainDetail.totalMoney);
                String arg3 = RedEnvelopeUtil.getCurrencyUnit();
                grabbedStatusView.setText(getFormattedString(R.string.discussion_red_envelope_grabbed_status,
                        arg1, arg2, arg3));
            }
        } else {
            if (User.isCurrentUser(AppContextHolder.getAppContext(), info.getSenderId())) {
                if (isAllGrabbed(gainDetail)) {
                    grabbedStatusView.setText(getFormattedString(R.string.user_red_envelope_peer_grabbed_status,
                            RedEnvelopeUtil.formatMoney(gainDetail.totalMoney), RedEnvelopeUtil.getCurrencyUnit()));
                } else {
                    grabbedStatusView.setText(getFormattedString(R.string.user_red_envelope_peer_not_grab,
                            RedEnvelopeUtil.formatMoney(gainDetail.totalMoney), RedEnvelopeUtil.getCurrencyUnit()));
                }
            } else {
                grabbedStatusView.setText(getFormattedString(R.string.user_red_envelope_self_grabbed_status,
                        RedEnvelopeUtil.formatMoney(gainDetail.totalMoney), RedEnvelopeUtil.getCurrencyUnit()));
            }
        }

        grabbedStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Every step reads getCurrentRedEnvelope and returns early when it is null, so calling this
     * before any data exists is harmless.
     */
    private void refreshUi() {
        updateRuleText();
        updateSessionInfo();
        updateAvatar();
        updateGrabbedMoney();
        updateRemark();
    }

    private void updateRemark() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        remarkView.setText(info.getRemark());
    }

    /**
     * Registered with the app-wide local broadcast manager and unregistered in onDestroyView.
     */
    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(sendSuccessReceiver, filter);
    }

    /**
     * Only discussion envelopes pass their receiver id to the adapter as the conversation id;
     * other envelopes leave the adapter unchanged.
     */
    private void subscribeReceiver() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        if (!info.isFromDiscussionChat()) {
            return;
        }

        grabInfoAdapter.setConversationId(info.getReceiverId());
    }

    /**
     * The receiver id is added only for discussion chats before ChatSessionUtil fills nameView.
     */
    private void updateSessionInfo() {
        RedEnvelopeInfo info = getCurrentRedEnvelope();
        if (null == info) {
            return;
        }

        MessageBuilder builder = MessageBuilder.newBuilder()
                .setSenderId(info.getSenderId())
                .setSenderDomainId(info.getSenderDomainId())
                .setNameView(nameView);

        if (info.isFromDiscussionChat()) {
            builder.setReceiverId(info.getReceiverId());
        }

        ChatSessionUtil.updateSession(builder);
    }

    /**
     * True only for a passed chat message from a discussion chat, sent by the current user, not
     * finished, not fully grabbed and not marked expired. For example, 4 of 5 grabbed and
     * unexpired shows the bar.
     */
    private boolean shouldShowNotify(QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail) {
        if (null == chatMessage) {
            return false;
        }
        if (gainDetail.isFinished()) {
            return false;
        }

        return chatMessage.isFromDiscussionChat()
                && User.isCurrentUser(AppContextHolder.getAppContext(), chatMessage.from)
                && !isAllGrabbed(gainDetail)
                && !chatMessage.mRedEnvelopeExpired;
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(sendSuccessReceiver);
    }

    /**
     * Runs on the broadcast for the pending copy: the copy is saved to the local store, then sent.
     */
    private void resendMessage() {
        ChatMessageManager.getInstance().saveMessage(AppContextHolder.getAppContext(), pendingMessage);
        ChatMessageSender.sendMessage(pendingMessage);
    }

    /**
     * The list is created here, before initGrabList hands it to the adapter; onViewCreated keeps
     * that order.
     */
    private void initData() {
        grabRecords = new ArrayList<>();
        Bundle bundle = getArguments();
        if (null != bundle) {
            chatMessage = (RedEnvelopeChatMessage) bundle.getSerializable("DATA_RED_ENVELOPE_MESSAGE");
            redEnvelopeId = bundle.getString("DATA_RED_ENVELOPE_ID");
        }
    }

    private void registerListener() {
        checkAccountView.setOnClickListener(view -> {
            Intent intent = MyWalletActivity.newIntent(getActivity());
            startActivity(intent);
        });

        backButton.setOnClickListener(this::onBackClick);
        notifyView.setOnClickListener(this::onNotifyClick);
    }

    /**
     * Waits for the pre-draw pass, when the bar's height is known after layout. The listener
     * removes itself so the padding is set once, and returning false skips this frame so the next
     * one draws with the padding.
     */
    private void attachPreDrawPadding() {
        // keep the list's last items above the bottom notify bar
        notifyLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                grabRecyclerView.setPadding(0, 0, 0, notifyLayout.getHeight());
                notifyLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Only fills in money that the chat message lacks (zero or less), using the record that
     * getGrabRecord returns. The chained assignment stores the amount on the message and passes
     * the same value to saveGrabbedMoney.
     */
    private void updateGrabbedMoneyFromDetail(QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail) {
        if (null == chatMessage) {
            return;
        }
        if (0L >= chatMessage.mGrabbedMoney) {
            RedEnvelopeGrabRecord grabRecord = gainDetail.getGrabRecord(AppContextHolder.getAppContext());
            if (null != grabRecord) {
                RedEnvelopeUtil.saveGrabbedMoney(chatMessage, chatMessage.mGrabbedMoney = grabRecord.money);
                updateGrabbedMoney();
            }
        }
    }

    /**
     * Each flag is checked first, so an envelope already marked snapped up or expired is not
     * marked again.
     */
    private void handleRedEnvelopeStatus(QueryRedEnvelopeGainDetailResponseJson.GainDetail gainDetail) {
        if (null == chatMessage) {
            return;
        }

        updateGrabbedMoneyFromDetail(gainDetail);

        if (!chatMessage.mSnappedUp && isAllGrabbed(gainDetail)) {
            RedEnvelopeUtil.markRedEnvelopeSnappedUp(chatMessage);
        }

        if (!chatMessage.mRedEnvelopeExpired && gainDetail.isFinished()) {
            RedEnvelopeUtil.markRedEnvelopeExpired(chatMessage);
        }
    }

    private void bindHeaderViews() {
        // Inflated without a parent because the adapter attaches it as a header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_red_envelope_detail_header, null);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        nameView = headerView.findViewById(R.id.tv_name);
        actionView = headerView.findViewById(R.id.tv_action);
        moneyInfoView = headerView.findViewById(R.id.tv_money_info);
        unitView = headerView.findViewById(R.id.tv_unit);
        remarkView = headerView.findViewById(R.id.tv_congratulations);
        checkAccountView = headerView.findViewById(R.id.tv_check_account);
        grabbedStatusView = headerView.findViewById(R.id.tv_grabbed_status);
    }

    /**
     * The chat message wins when present. With only an id, this is null until the query succeeds.
     */
    @Nullable
    private RedEnvelopeInfo getCurrentRedEnvelope() {
        if (null != chatMessage) {
            return chatMessage;
        }

        return gainDetail;
    }

    /**
     * Closes at once with no confirmation and returns false.
     */
    @Override
    protected boolean handleBack() {
        finish();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_detail, container, false);
    }

    /**
     * registerReceiver2 runs before the query, and initData before initGrabList and setupTitleBar,
     * which depend on the list and the parsed arguments.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerReceiver2();
        initData();
        setupTitleBar();
        initGrabList();
        loadGainDetail();
    }


    @Override
    protected void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.v_title_bar_common);
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        grabRecyclerView = rootView.findViewById(R.id.rv_grabbed_info);
        bottomLine = rootView.findViewById(R.id.v_line_bottom);
        notifyLayout = rootView.findViewById(R.id.fl_notify_red_envelope);
        notifyView = rootView.findViewById(R.id.tv_notify_red_envelope);

        bindHeaderViews();
        loadingController = new LoadingDialog2(getActivity());
    }


    /**
     * Unregisters the receiver that was registered in onViewCreated, so the two calls come in
     * pairs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver2();
    }

}
