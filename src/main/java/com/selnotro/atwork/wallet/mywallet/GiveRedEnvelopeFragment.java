/*
 * Shows a form for sending a red envelope to one user, one discussion, or several discussions at
 * once, and submits it after the user enters a pay password. initData reads the fragment arguments
 * to pick the source type and mode. The source type sets the default rule (random for discussions,
 * equal shares otherwise) and which inputs are visible. Text watchers on the count and money
 * fields recompute the displayed total, show toasts when limits are crossed, and enable the give
 * button only when the count, amount and wallet-balance checks pass. Tapping give checks the
 * per-envelope amount, opens PayPasswordFragment, then sends a single or multi-discussion request
 * through RedEnvelopeManager.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.discussion.DiscussionCallback;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveMultiRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest2;
import com.selnotro.atwork.component.editText.NumberRangeInputFilter;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.EditTextFilterUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class GiveRedEnvelopeFragment extends BaseFragment {
    private ScrollView scrollView;
    private LinearLayout mainContent;
    private RelativeLayout titleBar;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout typeSelectLayout;
    private TextView ruleTipText;
    private RelativeLayout countInputLayout;
    private RelativeLayout moneyInputLayout;
    private TextView memberCountText;
    private TextView moneyLabelText;
    private TextView normalTypeText;
    private TextView luckyTypeText;
    private TextView countHintText;
    private TextView moneyHintText;
    private EditText moneyEdit;
    private EditText countEdit;
    private EditText congratsEdit;
    private TextView moneyUnitText;
    private TextView moneyText;
    private TextView giveButton;
    private TextView balanceText;
    private TextView unitMoneyLabel;
    private TextView unitGeLabel;
    private TextView rollbackTipText;

    /**
     * Cached wallet, replaced when loadWallet succeeds; read through getWallet. Its balance is
     * compared with the amount times 100, so it is held in cents.
     */
    private Wallet wallet;
    /**
     * Split rule, either EQUIVALENT (equal shares) or RANDOM. initData sets it from the source
     * type, and the two type buttons change it.
     */
    private RedEnvelopeRule rule;
    /**
     * Stays USER unless arguments are present; becomes DISCUSSION when the arguments carry no
     * source info.
     */
    private SourceType sourceType = SourceType.USER;
    private SourceInfo sourceInfo;
    /**
     * NORMAL sends one envelope to sourceInfo; MULTI_DISCUSSIONS sends to every discussion in
     * discussionList.
     */
    private GiveRedEnvelopeActivity.Mode mode = GiveRedEnvelopeActivity.Mode.NORMAL;
    /**
     * Read only in MULTI_DISCUSSIONS mode, for the member-count tip, the displayed total and the
     * multi request.
     */
    private List<Discussion> discussionList;

    private LoadingDialog2 loadingDialog;
    /**
     * Holds the last parsed money value in currency units, not the wallet balance. The
     * amount-limit toasts fire only when the value rises past a limit. Example with a limit of
     * 200: going from 300 down to 250 shows no toast, because 250 is not greater than 300.
     */
    private double balance;
    /**
     * Last count seen by checkCountLimit. It keeps the count-limit toast from repeating while the
     * user deletes digits from a count that is still over the maximum.
     */
    private double lastCount;

    /**
     * 该 message 为普通红包的 message
     */
    private RedEnvelopeChatMessage chatMessage;

    /**
     * 发送成功的 receiver
     */
    private BroadcastReceiver sendSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the broadcast against the delivery id of the message stored by
            // sendRedEnvelope. Broadcasts for other messages are ignored, as are broadcasts that
            // arrive before that callback has set chatMessage.
            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(intent.getAction())) {
                List<String> deliveryIds = intent.getStringArrayListExtra("DATA_MSG_IDS");

                if (null != chatMessage && deliveryIds.contains(chatMessage.deliveryId)) {
                    onSendSuccess();
                }
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_give_red_envelope, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated, so a send broadcast after the view is
        // destroyed does not reach views that no longer exist.
        unregisterSendReceiver();
    }

    @Override

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        registerSendReceiver();
        // initData must run before initTitleAndViews, which reads sourceType, mode and rule to
        // choose visible views, labels and the focused field.
        initData();
        initTitleAndViews();
        // Draws the cached or stored wallet balance at once; loadWallet then fetches the account
        // and redraws it.
        updateBalanceText();
        loadWallet();
    }

    @Override
    protected void bindViews(View view) {
        scrollView = view.findViewById(R.id.sv_content);
        mainContent = view.findViewById(R.id.ll_main_content);
        titleBar = view.findViewById(R.id.v_title_bar_common);
        backImage = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        typeSelectLayout = view.findViewById(R.id.ll_select_red_envelope_type);
        ruleTipText = view.findViewById(R.id.tv_red_envelope_rule_tip);
        countInputLayout = view.findViewById(R.id.rl_input_give_count);
        moneyInputLayout = view.findViewById(R.id.rl_input_money);
        memberCountText = view.findViewById(R.id.tv_discussion_member_count);
        moneyLabelText = view.findViewById(R.id.tv_label_give_red_envelope_money);
        normalTypeText = view.findViewById(R.id.tv_normal_red_envelope_type);
        luckyTypeText = view.findViewById(R.id.tv_lucky_red_envelope_type);
        countHintText = view.findViewById(R.id.tv_input_envelope_count_hint);
        moneyHintText = view.findViewById(R.id.tv_input_envelope_money_hint);
        moneyEdit = view.findViewById(R.id.et_input_envelope_money);
        countEdit = view.findViewById(R.id.et_input_envelope_count);
        congratsEdit = view.findViewById(R.id.et_input_congratulations);
        moneyUnitText = view.findViewById(R.id.tv_give_money_unit);
        moneyText = view.findViewById(R.id.tv_give_money);
        giveButton = view.findViewById(R.id.tv_give);
        balanceText = view.findViewById(R.id.tv_balance_area);
        unitMoneyLabel = view.findViewById(R.id.tv_label_give_unit_money);
        unitGeLabel = view.findViewById(R.id.tv_label_give_unit_ge);
        rollbackTipText = view.findViewById(R.id.tv_rollback_tip);
        // One loading dialog shared by loadWallet and both send paths.
        loadingDialog = new LoadingDialog2(getActivity());
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            sourceInfo = bundle.getParcelable("DATA_SOURCE_INFO");
            mode = (GiveRedEnvelopeActivity.Mode) bundle.getSerializable("DATA_SOURCE_INFO");
            // Falls back to NORMAL when the bundle lookup yields null.
            if (null == mode) {
                mode = GiveRedEnvelopeActivity.Mode.NORMAL;
            }
            discussionList = bundle.getParcelableArrayList("DATA_DISCUSSION_LIST");

            // Without source info the form is treated as a discussion send.
            if (null != sourceInfo) {
                sourceType = sourceInfo.type;
            } else {
                sourceType = SourceType.DISCUSSION;
            }
        }

        // Discussions start on the random rule. Users always use equal shares, because their type
        // selector is hidden.
        if (SourceType.DISCUSSION == sourceType) {
            rule = RedEnvelopeRule.RANDOM;
        } else {
            rule = RedEnvelopeRule.EQUIVALENT;
        }
    }

    private void initTitleAndViews() {
        backImage.setImageResource(R.mipmap.icon_back_white);
        titleBar.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.wallet_light_red));
        titleText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
        titleText.setText(R.string.give_red_envelope);
        unitMoneyLabel.setText(RedEnvelopeUtil.getCurrencyUnit());

        // updateModeViews sets visibility by source type first; updateRuleViews then paints the
        // selected rule button and labels.
        updateModeViews();
        updateRuleViews();

        // Runs on the first pre-draw, when the measured heights it needs are available.
        adjustLayoutWhenFits();

        focusInput();

        // With empty fields this disables the button: the count is 0 for discussions, and an empty
        // amount formats as 0.00.
        updateGiveButtonState();
    }

    private void registerListener() {
        EditTextFilterUtil.setMaxWeightedLengthFilter(congratsEdit, 40, true, getFormattedString(R.string.red_envelope_congratulations_hint_limit));

        // Any touch on the scroll area hides the keyboard. Returning false leaves the touch to the
        // ScrollView, so scrolling still works.
        scrollView.setOnTouchListener((v, event) -> onScrollViewTouch(v, event));

        backImage.setOnClickListener(v -> onBackClick(v));

        normalTypeText.setOnClickListener(v -> onSelectNormalType(v));

        luckyTypeText.setOnClickListener(v -> onSelectLuckyType(v));

        countEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String countStr = s.toString();
                if (StringUtils.isEmpty(countStr)) {
                    countHintText.setVisibility(View.VISIBLE);
                } else {
                    countHintText.setVisibility(View.GONE);
                }

                // Under equal shares the displayed total is the per-envelope amount times the
                // count, so a count change recomputes it from the current money text.
                setMoneyDisplay(moneyEdit.getText().toString());

                // Checks the count limit first and the amount limit only when no count toast was
                // shown.
                updateAmountFromInput();
            }
        });
        countEdit.setFilters(new InputFilter[]{new NumberRangeInputFilter(0, Integer.MAX_VALUE)});

        countHintText.setOnClickListener(v -> onCountHintClick(v));

        countInputLayout.setOnClickListener(v -> onCountHintClickAlt(v));

        moneyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                LogUtil.d("afterTextChanged -> " + inputStr);
                int moneyEditLength = inputStr.length();
                int index = inputStr.indexOf(".");

                // Normalizes the money text. Example: ".5" becomes "0.5", and "12.345" (dot at
                // index 2, length 6, three decimals) is cut to "12.34".
                if (index == 0) {
                    inputStr = "0" + inputStr;
                } else if (index > 0 && 2 < moneyEditLength - index - 1) {
                    inputStr = inputStr.substring(0, index + 2 + 1);
                }

                String afterInput = moneyEdit.getText().toString();
                // Rewrites the field only when normalization changed it. The watcher is removed
                // around setText so this method is not re-entered by its own edit, and the cursor
                // moves to the end.
                if (!afterInput.equals(inputStr)) {
                    moneyEdit.removeTextChangedListener(this);
                    moneyEdit.setText(inputStr);
                    moneyEdit.setSelection(inputStr.length());
                    moneyEdit.addTextChangedListener(this);
                }

                if (StringUtils.isEmpty(inputStr)) {
                    moneyHintText.setVisibility(View.VISIBLE);
                } else {
                    moneyHintText.setVisibility(View.GONE);
                }

                setMoneyDisplay(inputStr);

                // Shows a toast if the amount has grown past the wallet balance or the configured
                // maximum.
                checkAmountLimit();
            }
        });

        moneyHintText.setOnClickListener(v -> onMoneyHintClick(v));

        moneyInputLayout.setOnClickListener(v -> onMoneyHintClickAlt(v));

        giveButton.setOnClickListener(v -> onGiveClick(v));
    }

    private boolean onScrollViewTouch(View v, MotionEvent event) {
        KeyboardUtils.hideKeyboard(getActivity());
        return false;
    }

    private void onBackClick(View v) {
        KeyboardUtils.hideKeyboard(getActivity());
        handleBackPressed();
    }

    private void onSelectNormalType(View v) {
        rule = RedEnvelopeRule.EQUIVALENT;
        updateRuleViews();
        // Both inputs are cleared because the money field is a per-envelope amount under
        // EQUIVALENT and a total under RANDOM, so an old value would change meaning.
        clearInputs();
    }

    private void onSelectLuckyType(View v) {
        rule = RedEnvelopeRule.RANDOM;
        updateRuleViews();
        clearInputs();
    }

    private void onCountHintClick(View v) {
        KeyboardUtils.showKeyboard(mActivity, countEdit);
    }

    private void onCountHintClickAlt(View v) {
        KeyboardUtils.showKeyboard(mActivity, countEdit);
    }

    private void onMoneyHintClick(View v) {
        KeyboardUtils.showKeyboard(mActivity, moneyEdit);
    }

    private void onMoneyHintClickAlt(View v) {
        KeyboardUtils.showKeyboard(mActivity, moneyEdit);
    }

    private void onGiveClick(View v) {
        // Stops with an alert when an envelope would get less than one cent; otherwise the
        // password dialog opens.
        if (checkPerMoneyWarn()) {
            return;
        }
        showPayPasswordDialog();
    }

    private void registerSendReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // the receiver.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(sendSuccessReceiver, filter);
    }

    private void unregisterSendReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(sendSuccessReceiver);
    }

    private void focusInput() {
        // Discussions start on the count field. Users start on the money field because their count
        // field is hidden.
        if (SourceType.DISCUSSION == sourceType) {
            countEdit.requestFocus();
        } else if (SourceType.USER == sourceType) {
            moneyEdit.requestFocus();
        }
    }

    private void adjustLayoutWhenFits() {
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // When the content fits on screen, the rollback tip gets a top margin of screen
                // height minus content height, title bar, tip height and 50dp. Example: 1920 -
                // 1200 - 150 - 60 - 150 = 360px. A margin of zero or less leaves the layout
                // unchanged.
                if (!isContentScrollable()) {
                    int rollbackMargin = ScreenUtil.getScreenHeight(AppContextHolder.getContext())
                            - mainContent.getHeight()
                            - titleBar.getHeight()
                            - ViewUtil.measureHeight(rollbackTipText) - DensityUtil.dip2px(50.0F);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rollbackTipText.getLayoutParams();

                    if (rollbackMargin > 0) {
                        layoutParams.setMargins(0, rollbackMargin, 0, 0);
                        rollbackTipText.setLayoutParams(layoutParams);
                    }
                }

                // The tip becomes visible only after it is positioned. The listener removes itself
                // so the adjustment runs once, and returning false skips this draw pass so the
                // next pass uses the new layout.
                rollbackTipText.setVisibility(View.VISIBLE);
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * ScrollView 内容是否可以滚动
     */
    public boolean isContentScrollable() {
        ScrollView scrollView = this.scrollView;

        // The content counts as scrollable when the first child is taller than the ScrollView;
        // with no child the method returns false.
        View childView = scrollView.getChildAt(0);

        if (childView != null) {
            int childHeight = childView.getHeight();
            return scrollView.getHeight() < childHeight;
        }

        return false;
    }

    private void updateBalanceText() {
        String unitMoney = RedEnvelopeUtil.getCurrencyUnit();
        // The balance body sits between fixed start and end texts. Only that body is colored.
        String balance = getFormattedString(R.string.use_balance_give_body, "", RedEnvelopeUtil.formatMoney(getWallet().balance), unitMoney);

        String balanceTextStart = getFormattedString(R.string.use_balance_give_start);
        String balanceTextEnd = getFormattedString(R.string.use_balance_give_end);

        String balanceStr = balanceTextStart + balance + balanceTextEnd;

        // The span covers exactly the body. Example: a start text of length 5 and a body of length
        // 8 give the range [5, 13).
        int startColorIndex = balanceStr.indexOf(balanceTextStart) + balanceTextStart.length();
        int endColorInde = startColorIndex + balance.length();

        SpannableString colorSpannable = new SpannableString(balanceStr);
        colorSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_primary))
                , startColorIndex, endColorInde, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(colorSpannable);
    }

    private void updateRuleViews() {
        // The selected rule's button gets the red background with white text, and the other gets
        // white with red text. The money label switches between the per-envelope text and the sum
        // text.
        switch (rule) {
            case EQUIVALENT:
                ruleTipText.setText(R.string.give_normal_red_envelope_tip);
                moneyLabelText.setText(R.string.give_red_envelope_money_per);

                normalTypeText.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_red);
                normalTypeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));

                luckyTypeText.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_white);
                luckyTypeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.wallet_light_red));
                break;

            case RANDOM:
                ruleTipText.setText(R.string.give_lucky_red_envelope_tip);
                moneyLabelText.setText(R.string.give_red_envelope_money_sum);

                normalTypeText.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_white);
                normalTypeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.wallet_light_red));

                luckyTypeText.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_red);
                luckyTypeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
                break;
        }
    }

    private void updateModeViews() {
        switch (sourceType) {
            case DISCUSSION:
                typeSelectLayout.setVisibility(View.VISIBLE);
                ruleTipText.setVisibility(View.VISIBLE);
                countInputLayout.setVisibility(View.VISIBLE);
                memberCountText.setVisibility(View.VISIBLE);

                // In NORMAL mode the member count comes from an asynchronous discussion query. In
                // MULTI_DISCUSSIONS mode the tip shows how many discussions were selected.
                if (GiveRedEnvelopeActivity.Mode.NORMAL == this.mode) {
                    DiscussionManager.getInstance().queryDiscussion(AppContextHolder.getContext(), this.sourceInfo.id, new DiscussionCallback() {
                        @Override
                        public void onDiscussion(@NonNull Discussion discussion) {
                            memberCountText.setText(getFormattedString(R.string.discussion_member_count_tip, discussion.members.size()));
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ErrorHandleUtil.handleDiscussionError(errorCode, errorMsg);
                        }
                    });
                } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == this.mode) {
                    memberCountText.setText(getFormattedString(R.string.select_discussion_tip, discussionList.size()));
                }
                break;

            case USER:
            default:
                // User sends hide the type selector, rule tip, count input and member count,
                // leaving only the amount.
                typeSelectLayout.setVisibility(View.GONE);
                ruleTipText.setVisibility(View.GONE);
                countInputLayout.setVisibility(View.GONE);
                memberCountText.setVisibility(View.GONE);
                break;
        }
    }

    private void updateAmountFromInput() {
        if (checkCountLimit()) {
            // After a count toast, this only records the current total so that the amount check
            // shows no second toast for the same edit.
            balance = Double.valueOf(getMoneyString(true));
        } else {
            checkAmountLimit();
        }
    }

    /**
     * 检查发放个数是否超过限制
     */
    private boolean checkCountLimit() {
        boolean showWarn = false;

        int count = getCount();

        // A toast appears only when the count is above the maximum and higher than the previous
        // count. Example with a maximum of 100: typing 1, 5, 0 warns at 150, and deleting back to
        // 15 stays silent.
        if (AtworkConfig.WALLET_CONFIG.getMaxGiveCount() < count && count > lastCount) {
            showToast(getFormattedString(R.string.red_envelope_give_count_limit, AtworkConfig.WALLET_CONFIG.getMaxGiveCount()));
            showWarn = true;
        }

        lastCount = count;

        return showWarn;
    }

    /**
     * 检查总金额是否超过限制
     */
    private boolean checkAmountLimit() {
        boolean showWarn = false;

        // Uses the total for one target, so under equal shares it is multiplied by the count but
        // not by the number of discussions.
        double moneyInputValue = Double.valueOf(getMoneyString(true));

        // Compares the wallet balance in cents against the amount times 100. Example: a balance of
        // 5000 and an input of 60.00 gives 6000 > 5000, so the insufficient-balance toast shows if
        // 60 is above the last value.
        if (getWallet().balance < Math.round(moneyInputValue * 100) && moneyInputValue > balance) {
            showToast(getFormattedString(R.string.wallet_balance_not_enough, ""));
            showWarn = true;
        } else if (AtworkConfig.WALLET_CONFIG.getMaxGiveAmount() < moneyInputValue && moneyInputValue > balance) {
            showToast(getFormattedString(R.string.red_envelope_give_amount_limit, AtworkConfig.WALLET_CONFIG.getMaxGiveAmount()));
            showWarn = true;
        }

        balance = moneyInputValue;

        return showWarn;
    }

    private void setMoneyDisplay(String inputMoneyStr) {
        // Shows the full total, multiplied by the number of discussions in multi mode.
        String displayMoney = formatMoney(inputMoneyStr, false);
        moneyText.setText(displayMoney);

        updateAmountTextColor();

        updateGiveButtonState();
    }

    private void updateAmountTextColor() {
        // Empty or zero amounts are drawn grey; any other value uses the primary text color.
        if (StringUtils.isEmpty(moneyEdit.getText().toString())) {
            resetAmountTextColor();
        } else {
            double moneyValue = Double.valueOf(moneyEdit.getText().toString());
            if (0 == moneyValue) {
                resetAmountTextColor();
            } else {
                setBalanceTextNormal();
            }
        }
    }

    private void resetAmountTextColor() {
        moneyUnitText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_gray_bg));
        moneyText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_gray_bg));
    }

    private void setBalanceTextNormal() {
        moneyUnitText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
        moneyText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
    }

    private void updateGiveButtonState() {
        try {
            // Discussions need a count between 1 and the configured maximum before any amount
            // check runs.
            if (SourceType.DISCUSSION == sourceType) {
                int count = getCount();
                if (count <= 0) {
                    disableGiveButton();
                    return;
                }

                if (AtworkConfig.WALLET_CONFIG.getMaxGiveCount() < count) {
                    disableGiveButton();
                    return;
                }
            }

            // Uses the total across all discussions. Example: 10.00 per envelope, count 3, two
            // discussions gives 10 × 3 × 2 = 60.00, which must stay within the maximum and a
            // balance of at least 6000 cents.
            double moneyValue = Double.valueOf(getMoneyString(false));

            if (0 == moneyValue) {
                disableGiveButton();
                return;
            }

            if (AtworkConfig.WALLET_CONFIG.getMaxGiveAmount() < moneyValue) {
                disableGiveButton();
                return;
            }

            if (getWallet().balance < Math.round(moneyValue * 100)) {
                disableGiveButton();
                return;
            }

            enableGiveButton();

        } catch (NumberFormatException e) {
            disableGiveButton();
            e.printStackTrace();
        }
    }

    private void disableGiveButton() {
        // Half transparency marks the disabled state together with setEnabled(false).
        giveButton.setAlpha(0.5F);
        giveButton.setEnabled(false);
    }

    private void enableGiveButton() {
        giveButton.setAlpha(1.0F);
        giveButton.setEnabled(true);
    }

    private boolean checkPerMoneyWarn() {
        boolean warn = false;

        long amountTotalCent = getAmountInCents(true);
        // Integer division floors the per-envelope cents. Example: a random total of 0.05 over 10
        // envelopes gives 5 / 10 = 0, which triggers the alert. An equal share of 0.01 × 10 gives
        // 10 / 10 = 1, which passes.
        long perAmountCent = amountTotalCent / (SourceType.DISCUSSION == sourceType ? getCount() : (SourceType.USER == sourceType ? 1 : 0));
        if (perAmountCent < 1) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(getFormattedString(R.string.input_give_red_envelope_per_money_warn, RedEnvelopeUtil.getCurrencyUnit())).hideNegativeButton().show();
            warn = true;
        }

        return warn;
    }

    private void showPayPasswordDialog() {
        PayPasswordFragment payPasswordFragment = new PayPasswordFragment();
        // The password dialog receives the formatted total across all targets as the pay amount.
        payPasswordFragment.setPayData(PayPasswordFragment.PayPasswordMode.PAY_BALANCE, getMoneyString(false), "");
        payPasswordFragment.setOnPasswordInputListener(password -> onPayPasswordInput(payPasswordFragment, password));
        payPasswordFragment.show(getChildFragmentManager(), "inputPayPassword");
    }

    private void onPayPasswordInput(PayPasswordFragment payPasswordFragment, String password) {
        // The dialog is dismissed before sending; the mode then chooses a single or multi request.
        payPasswordFragment.dismiss();

        if (GiveRedEnvelopeActivity.Mode.NORMAL == this.mode) {
            sendRedEnvelope(password);
        } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == this.mode) {
            sendMultiRedEnvelope(password);
        }
    }

    private void sendRedEnvelope(String pay_password) {
        // The loading dialog stays up until handleSendError or onSendSuccess dismisses it.
        loadingDialog.showLoading(false);

        // The amount in cents is the total for this one target; under equal shares it is already
        // the per-envelope amount times the count.
        long amountTotal = getAmountInCents(true);

        GiveRedEnvelopeRequest2 giveRedEnvelopeRequest = GiveRedEnvelopeRequest2.newInstance()
                .setRule(rule)
                .setAmount(amountTotal)
                .setPayPassword(pay_password);

        // A discussion send uses the typed count, while a user send is always one envelope.
        if (SourceType.DISCUSSION == sourceType) {
            giveRedEnvelopeRequest.setCount(getCount());
            giveRedEnvelopeRequest.setParticipantType(ParticipantType.Discussion);

        } else if (SourceType.USER == sourceType) {
            giveRedEnvelopeRequest.setCount(1);
            giveRedEnvelopeRequest.setParticipantType(ParticipantType.User);
        }

        giveRedEnvelopeRequest.setParticipantId(sourceInfo.id)
                .setParticipantDomainId(sourceInfo.domainId)
                .setParticipantName(sourceInfo.name)
                .setCongratulations(getCongratsText());

        RedEnvelopeManager.giveRedEnvelope(giveRedEnvelopeRequest, new ApiCallback3<RedEnvelopeChatMessage>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                handleSendError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(RedEnvelopeChatMessage redEnvelopeChatMessage) {
                // Success only stores the returned message. The loading dialog stays up until
                // sendSuccessReceiver sees a broadcast carrying its delivery id, and only then
                // does the fragment finish.
                chatMessage = redEnvelopeChatMessage;
            }
        });
    }

    private void sendMultiRedEnvelope(String pay_password) {
        loadingDialog.showLoading(false);

        long amountTotal = getAmountInCents(true);

        // Amount and count describe one discussion, because the amount is taken before the
        // discussion multiplier; the discussions are passed alongside.
        GiveMultiRedEnvelopeRequest request = GiveMultiRedEnvelopeRequest.newInstance().setRule(rule)
                .setAmount(amountTotal)
                .setPayPassword(pay_password)
                .setCount(getCount())
                .setCongratulations(getCongratsText())
                .setDiscussions(discussionList);

        RedEnvelopeManager.giveMultiDiscussionRedEnvelope(request, new ApiCallback3<List<RedEnvelopeChatMessage>>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                handleSendError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<RedEnvelopeChatMessage> redEnvelopeChatMessageList) {
                // Multi sends finish directly on the callback, without waiting for a broadcast.
                onSendSuccess();
            }
        });
    }

    private void handleSendError(int errorCode, String errorMsg) {
        loadingDialog.dismissLoading();
        // Error code 207006 opens the wrong-password dialog; every other code goes to the
        // wallet-pay error handler.
        if (207006 == errorCode) {
            showWrongPasswordDialog();
        } else {
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletPay, errorCode, errorMsg);
        }
    }

    private void onSendSuccess() {
        loadingDialog.dismissLoading();
        KeyboardUtils.hideKeyboard(getActivity());
        showToastRes(R.string.send_red_envelope_successfully);
        finish();
    }

    private void showWrongPasswordDialog() {
        // The positive button reopens the password dialog to retry. The negative button opens the
        // forced pay-password screen with ACTION_BIND.
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContentText(R.string.input_password_wrong)
                .setPositiveText(R.string.input_again).setNegativeText(R.string.find_back_password)
                .setPositiveListener(dialog -> onWrongPasswordRetry(dialog))
                .setNegativeListener(dialog -> onWrongPasswordForgot(dialog))
                .show();
    }

    private void onWrongPasswordRetry(AlertDialogActions dialog) {
        showPayPasswordDialog();
    }

    private void onWrongPasswordForgot(AlertDialogActions dialog) {
        startActivity(WalletForcedSetPayPasswordActivity.newIntent(getActivity(), WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND, null));
    }

    private void loadWallet() {
        loadingDialog.showLoading(false);

        // The balance text is redrawn on both outcomes. After a failure it falls back to the
        // wallet from PersonalShareInfo, or to the one loaded earlier.
        RedEnvelopeManager.queryWalletAccountAsync(new ApiCallback3<Wallet>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                loadingDialog.dismissLoading();
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                updateBalanceText();
            }

            @Override
            public void onSuccess(Wallet wallet) {
                loadingDialog.dismissLoading();
                GiveRedEnvelopeFragment.this.wallet = wallet;
                updateBalanceText();
            }
        });
    }

    private void clearInputs() {
        // Clearing the fields fires their watchers. The final setMoneyDisplay("") resets the total
        // to 0.00 and disables the button.
        countEdit.setText("");
        moneyEdit.setText("");
        setMoneyDisplay("");
    }

    private String formatMoney(String inputMoneyStr, boolean beforeLuckCalculate) {
        String displayMoney;

        // "", "0." and "0.0" display as 0.00 without parsing. These are the partial inputs the
        // money watcher can leave in the field.
        if (StringUtils.isEmpty(inputMoneyStr)
                || "0.".equals(inputMoneyStr)
                || "0.0".equals(inputMoneyStr)) {
            displayMoney = "0.00";
        } else {
            Double finalMoney = Double.valueOf(inputMoneyStr);

            // For equal-share discussion sends the field holds the per-envelope amount. Example:
            // "2.5" with a count of 4 gives 10.0; BigDecimal keeps the product exact.
            if (SourceType.DISCUSSION == sourceType && RedEnvelopeRule.EQUIVALENT == rule) {
                int count = getCount();
                finalMoney = BigDecimal.valueOf(finalMoney).multiply(BigDecimal.valueOf(count)).doubleValue();
            }

            // beforeLuckCalculate skips the discussion multiplier and yields the amount for one
            // target. Otherwise multi mode multiplies again, so 10.0 for three discussions becomes
            // 30.00.
            if (beforeLuckCalculate || GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS != mode) {
                // finalMoney is not changed
            } else {
                finalMoney = BigDecimal.valueOf(finalMoney).multiply(BigDecimal.valueOf(discussionList.size())).doubleValue();
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // FLOOR rounding means the display never shows more than the computed value.
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            displayMoney = decimalFormat.format(finalMoney);
        }

        return displayMoney;

    }

    private String getMoneyString(boolean beforeLuckCalculate) {
        String inputMoneyStr = moneyEdit.getText().toString();

        return formatMoney(inputMoneyStr, beforeLuckCalculate);
    }

    /**
     * Converts the amount for one target to cents, for example "12.34" to 1234. The product is
     * rounded to the nearest cent.
     */
    private long getAmountInCents(boolean beforeLuckCalculate) {
        // Math.round absorbs binary error in the double: 0.29 * 100 is 28.999999999999996, which
        // rounds to 29 rather than truncating to 28.
        return Math.round(Double.valueOf(getMoneyString(beforeLuckCalculate)) * 100);
    }

    private int getCount() {
        String countStr = countEdit.getText().toString();

        // An empty count is 0, which keeps the give button disabled. Text Integer.valueOf cannot
        // parse throws NumberFormatException, which only updateGiveButtonState catches.
        if (StringUtils.isEmpty(countStr)) {
            return 0;
        } else {
            return Integer.valueOf(countStr);
        }
    }

    private String getCongratsText() {
        // An empty congratulations field sends the default hint text from RedEnvelopeUtil instead.
        if (StringUtils.isEmpty(congratsEdit.getText().toString())) {
            return RedEnvelopeUtil.getCongratulationsHint();
        } else {
            return congratsEdit.getText().toString();
        }
    }

    private Wallet getWallet() {
        // Lazily loads the stored wallet when none is cached; a successful loadWallet later
        // replaces it.
        if (null == wallet) {
            wallet = PersonalShareInfo.getInstance().getWallet(AppContextHolder.getContext());
        }

        return wallet;
    }

    @Override
    public boolean handleBackPressed() {
        finish();
        return false;
    }
}
