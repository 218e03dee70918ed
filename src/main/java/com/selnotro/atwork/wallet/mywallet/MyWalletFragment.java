/*
 * Shows the user's wallet: a header with coin and bonus-point balances above a vertical list of
 * wallet functions, where each entry opens a web page or another activity. Views are bound first,
 * then the list is built from the shared functions field, listeners are attached, and cached
 * wallet data fills the header. Each onStart queries the wallet account again, refreshes the
 * balances and adds or removes the give-envelope entry in that same list before notifying the
 * adapter. The pay-manager and give-envelope entries first check the wallet state and send the
 * user to bind a mobile number if none is bound.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.velbevan.workplus.ui.component.window.DialogWindowHelper;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.discussion.activity.SelectDiscussionListActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.adapter.MyWalletFunctionAdapter;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionType;
import com.selnotro.atwork.modules.wallet.model.WalletFunctionBuilder;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class MyWalletFragment extends BaseFragment {


    /**
     * Passed to startActivityForResult when picking discussions and matched again in
     * onActivityResult to route the picked list to the envelope screen.
     */
    public static int REQUEST_CODE_SELECT_DISCUSSION = 0x1111;

    /**
     * This one list is both the adapter's data and the lookup for click positions, so additions or
     * removals here change the displayed rows once the adapter is notified.
     */
    private List<WalletFunctionBuilder> functions = new ArrayList<>();

    private RelativeLayout titleBarInner;
    private ImageView backButton;
    private TextView helpDocView;
    private RecyclerView functionList;

    private MyWalletFunctionAdapter functionAdapter;
    private View headerView;
    private View walletHeaderView;
    private TextView coinBalanceText;
    private TextView unitText;
    private TextView bonusPointBalanceText;
    private TextView exchangeCoinText;
    private TextView exchangeBonusPointText;
    private TextView coinBalanceLabelText;

    /**
     * In non-immersive mode the status bar is not drawn under the layout, so its height is taken
     * off the title bar's top margin. For example, a 72px margin with a 24px status bar becomes
     * 48px.
     */
    private void adjustTitleBarMargin() {
        if (!DialogWindowHelper.isImmersive()) {
            RelativeLayout.LayoutParams titleBarLinearLayoutParams = (RelativeLayout.LayoutParams) titleBarInner.getLayoutParams();
            titleBarLinearLayoutParams.setMargins(0, titleBarLinearLayoutParams.topMargin - StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext()), 0, 0);
            titleBarInner.setLayoutParams(titleBarLinearLayoutParams);
        }
    }

    /**
     * Inflated without a parent because the adapter places it as a list header, not the fragment's
     * layout. It must run before setupFunctionList, which attaches headerView.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_my_wallet, null);
        walletHeaderView = headerView.findViewById(R.id.rl_wallet_header);

        coinBalanceText = headerView.findViewById(R.id.tv_coin_balance);
        unitText = headerView.findViewById(R.id.tv_unit);
        bonusPointBalanceText = headerView.findViewById(R.id.tv_bonus_point_balance);
        exchangeCoinText = headerView.findViewById(R.id.tv_exchange_coin);
        exchangeBonusPointText = headerView.findViewById(R.id.tv_exchange_bonus_point);
        coinBalanceLabelText = headerView.findViewById(R.id.tv_coin_balance_label);

    }

    /**
     * Appends to the functions field and returns that same list instead of a new one. Repeated
     * calls would therefore add duplicate rows.
     */
    @NonNull
    private List<WalletFunctionBuilder> createFunctionItems() {
        // Runs before the other items are added, so an enabled give-envelope entry is inserted at
        // index 0 and ends up first. With cached data the order is give envelope, my envelope,
        // income/expenses, pay password.
        updateDiscussionEnvelopeItem(PersonalShareInfo.getInstance().getWallet(AppContextHolder.getContext()));

        WalletFunctionBuilder myEnvelopeItem = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.MY_ENVELOPE).setTitle(R.string.my_red_envelope)
                .setIcon(R.mipmap.icon_my_red_envelope);
        functions.add(myEnvelopeItem);

        // built but not shown in the list
        WalletFunctionBuilder topBonusPointChampionListItem = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.TOP_BONUS_POINT_CHAMPION_LIST).setTitle(R.string.top_bonus_point_champion_list)
                .setIcon(R.mipmap.icon_top_bonus_point_champion_list);

        // Built like the others but never added to functions, so no row is created for it.
        WalletFunctionBuilder bonusPointDetailItem = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.BONUS_POINT_DETAIL).setTitle(R.string.bonus_point_detail)
                .setIcon(R.mipmap.icon_bonus_point_detail);

        WalletFunctionBuilder bonusPointExpensesDetailItem = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.INCOME_EXPENSES_DETAIL).setTitle(R.string.income_expenses_detail)
                .setIcon(R.mipmap.icon_income_expenses_detail);
        functions.add(bonusPointExpensesDetailItem);


        WalletFunctionBuilder payPasswordManager = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.PAY_PASSWORD_MANAGER).setTitle(R.string.pay_password_manager)
                .setIcon(R.mipmap.icon_pay_password_manager);
        functions.add(payPasswordManager);
        return functions;
    }

    /**
     * The local list is the same object as the functions field, so later changes through
     * updateDiscussionEnvelopeItem reach the adapter.
     */
    private void setupFunctionList() {
        List<WalletFunctionBuilder> functions = createFunctionItems();
        functionAdapter = new MyWalletFunctionAdapter(getActivity(), functions);
        functionAdapter.addHeaderView(headerView);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        functionList.setLayoutManager(linearLayoutManager);
        functionList.setAdapter(functionAdapter);
    }

    private void openHelpDoc(View view) {
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl(AtworkConfig.WALLET_CONFIG.getHelpDocUrl())
                .setCloseable(false);
        startActivity(WebViewActivity.getIntent(getActivity(), webViewControlAction));
    }

    /**
     * The position is used directly as an index into functions. Types with no case here, such as
     * the bonus-point ones, do nothing when clicked.
     */
    private void onFunctionItemClick(BaseQuickAdapter adapter, View view, int position) {
        WalletFunctionBuilder walletFunctionBuilder = functions.get(position);

        switch (walletFunctionBuilder.functionType) {
            case DISCUSSION_ENVELOPE:
                openGiveRedEnvelope();
                break;
            case MY_ENVELOPE:
                openMyRedEnvelope();
                break;
            case INCOME_EXPENSES_DETAIL:
                openRedEnvelopeDetail();
                break;
            case PAY_PASSWORD_MANAGER:
                openPayManager();
                break;
        }
    }

    /**
     * Needs setupFunctionList to have run first, because functionAdapter is only created there.
     */
    private void registerListener() {
        backButton.setOnClickListener(v -> handleBackPressed());

        exchangeCoinText.setOnClickListener(v -> {

        });

        exchangeBonusPointText.setOnClickListener(v -> {

        });

        helpDocView.setOnClickListener(this::openHelpDoc);

        functionAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFunctionItemClick(adapter, view, position);
        });
    }

    /**
     * The cached wallet shown in onViewCreated is replaced by this fresh result. On network
     * failure the error goes to the shared handler, and the views and list stay as they were.
     */
    private void loadWalletInfo() {
        RedEnvelopeManager.queryWalletAccountAsync(new ApiCallback3<Wallet>() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Wallet result) {
                updateBalanceViews(result);
                updateDiscussionEnvelopeItem(result);
                // A full refresh is needed because the give-envelope row may have been inserted or
                // removed at any position.
                functionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 更新该群红包类型
     */
    private void updateDiscussionEnvelopeItem(Wallet wallet) {
        // A null wallet, for example when nothing is cached yet, is treated the same as giving
        // envelopes being disabled. Any existing give-envelope row is removed.
        if (wallet == null || !wallet.giveRedEnvelopeEnabled) {
            WalletFunctionBuilder findItem = null;
            for (WalletFunctionBuilder item : functions) {
                if (MyWalletFunctionType.DISCUSSION_ENVELOPE == item.functionType) {
                    findItem = item;
                    break;
                }
            }

            if (findItem != null) {
                functions.remove(findItem);
            }

            return;
        }

        WalletFunctionBuilder walletFunctionBuilder = WalletFunctionBuilder.newBuilder().setType(MyWalletFunctionType.DISCUSSION_ENVELOPE).setTitle(R.string.give_red_envelope)
                .setIcon(R.mipmap.icon_discussion_red_envelope);

        // indexOf compares using WalletFunctionBuilder's equals. Whether a repeated enable skips
        // the insert therefore depends on how that class defines equality for a freshly built
        // item.
        if (-1 == functions.indexOf(walletFunctionBuilder)) {
            functions.add(0, walletFunctionBuilder);
        }
    }

    /**
     * A null wallet leaves whatever text the views already show. The "" + concatenation turns the
     * number into a String for setText.
     */
    private void updateBalanceViews(Wallet info) {
        if (info == null) {
            return;
        }
        coinBalanceText.setText("" + RedEnvelopeUtil.formatMoney(info.balance));
        unitText.setText(RedEnvelopeUtil.getCurrencyUnit());
        bonusPointBalanceText.setText("" + info.bonusPointBalance);

        coinBalanceLabelText.setText(getStrings(R.string.coin_balance, ""));
        // The currency unit is passed as the format argument, so the exchange label names the same
        // unit shown beside the balance.
        exchangeCoinText.setText(getStrings(R.string.exchange_coin, RedEnvelopeUtil.getCurrencyUnit()));

    }

    /**
     * Loads a page bundled in the app's assets through the shared WebView activity. The page
     * cannot be closed from its own close control.
     */
    private void openRedEnvelopeDetail() {
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl("file:///android_asset/www/red-envelope/detail.html")
                .setCloseable(false);
        startActivity(WebViewActivity.getIntent(getActivity(), webViewControlAction));
    }

    private void openMyRedEnvelope() {
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl("file:///android_asset/www/red-envelope/home.html?theme=red_envelope")
                .setCloseable(false);
        startActivity(WebViewActivity.getIntent(getActivity(), webViewControlAction));
    }

    /**
     * The anonymous callback owns its loading dialog. onChecking creates and shows it, and
     * onResult dismisses it. The null check lets onResult run safely even if onChecking was never
     * called.
     */
    private void openPayManager() {
        RedEnvelopeManager.checkWalletState(new RedEnvelopeManager.WalletCheckCallback() {

            LoadingDialog2 loadingDialog = null;

            @Override
            public void onChecking() {
                loadingDialog = new LoadingDialog2(getActivity());
                loadingDialog.showLoading();
            }

            @Override
            public void onResult(boolean bindMobile) {
                if (null != loadingDialog) {
                    loadingDialog.dismissLoading();
                }
                // A bound mobile number opens payment management. Without one, the user goes to
                // the bind-mobile screen with no follow-up action, so they must tap the entry
                // again after binding.
                if (bindMobile) {
                    Intent intent = WalletPayManagerActivity.newIntent(getActivity());
                    startActivity(intent);

                } else {
                    Intent intent = WalletBindMobileActivity.newIntent(getActivity(), WalletBindMobileActivity.ActionCode.ACTION_NONE);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Uses the same wallet-state check and loading-dialog handling as openPayManager. On success
     * it opens discussion selection for a result instead of a plain activity.
     */
    private void openGiveRedEnvelope() {
        RedEnvelopeManager.checkWalletState(new RedEnvelopeManager.WalletCheckCallback() {

            LoadingDialog2 loadingDialog = null;

            @Override
            public void onChecking() {
                loadingDialog = new LoadingDialog2(getActivity());
                loadingDialog.showLoading();
            }

            @Override
            public void onResult(boolean bindMobile) {
                if (null != loadingDialog) {
                    loadingDialog.dismissLoading();
                }
                if (bindMobile) {
                    DiscussionSelectControlAction discussionSelectControlAction = new DiscussionSelectControlAction();
                    // The configured maximum is used both as the selection limit and, as a string,
                    // in the tip shown to the user, so the two always match.
                    discussionSelectControlAction.setMaxCount(AtworkConfig.WALLET_CONFIG.getMaxDiscussionCount());
                    discussionSelectControlAction.setTips(AppContextHolder.getContext().getString(R.string.give_multi_discussion_max, "" + AtworkConfig.WALLET_CONFIG.getMaxDiscussionCount()));
                    discussionSelectControlAction.setViewTitle(getStrings(R.string.select));
                    Intent intent = SelectDiscussionListActivity.newIntent(getActivity(), discussionSelectControlAction);

                    // Started from the fragment so that the result comes back to this fragment's
                    // onActivityResult under REQUEST_CODE_SELECT_DISCUSSION.
                    startActivityForResult(intent, REQUEST_CODE_SELECT_DISCUSSION);
                } else {
                    Intent intent = WalletBindMobileActivity.newIntent(getActivity(), WalletBindMobileActivity.ActionCode.ACTION_NONE);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Closes the screen directly and reports false to the caller.
     */
    @Override
    public boolean handleBackPressed() {
        finish();
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped before data is read, so data is only
        // dereferenced on RESULT_OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_SELECT_DISCUSSION == requestCode) {
            // The picked discussions arrive under the "DATA_DISCUSSION_LIST" extra and are passed
            // unchanged to the screen that gives envelopes to multiple discussions.
            ArrayList selectDiscussions = data.getParcelableArrayListExtra("DATA_DISCUSSION_LIST");
            Intent intent = GiveRedEnvelopeActivity.newIntentForDiscussions(getActivity(), selectDiscussions);
            startActivity(intent);

            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_wallet, container, false);
    }


    /**
     * Runs on every start, not just the first, so returning from the pay or envelope screens
     * reloads the balances and the give-envelope row.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadWalletInfo();
    }

    /**
     * Relies on bindViews having assigned the view fields first. The help link becomes visible
     * only when a help URL is configured; otherwise it keeps its layout visibility.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!StringUtils.isEmpty(AtworkConfig.WALLET_CONFIG.getHelpDocUrl())) {
            helpDocView.setVisibility(View.VISIBLE);
        }
        adjustTitleBarMargin();
        // Must come before registerListener, which attaches the item click handler to the adapter
        // created here.
        setupFunctionList();
        registerListener();
        StatusBarUtil.setTransparent(getActivity(), null);
        // Shows the last cached wallet at once, and loadWalletInfo in onStart later replaces it
        // with server data.
        updateBalanceViews(PersonalShareInfo.getInstance().getWallet(AppContextHolder.getContext()));

    }

    /**
     * Also inflates the list header, so every header text view is ready before the list and
     * listeners are set up.
     */
    @Override
    protected void bindViews(View view) {
        titleBarInner = view.findViewById(R.id.rl_title_bar_inner);
        backButton = view.findViewById(R.id.title_bar_common_back);
        helpDocView = view.findViewById(R.id.tv_help_doc);
        functionList = view.findViewById(R.id.rv_wallet_functions);
        initHeaderView();
    }


}
