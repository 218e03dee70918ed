/*
 * Drives one error banner on the main screen from two sources: connectivity changes passed to
 * refreshNetworkStatusUI, and IM status events delivered as local broadcasts. The active error
 * reasons are kept in a set of MainTitleType values, and every add or remove is followed by
 * refreshTitleBarVisibility, which decides what is shown. A network error wins over an IM error,
 * and the banner is hidden only when neither is present. Going offline is debounced by a sequence
 * counter, and a VPN flag in ChatPrefs suppresses or clears the network error. The receiver exists
 * only between registerNetworkReceiver and unregisterNetworkReceiver, and the static senders post
 * the events it handles.
 */
package com.selnotro.atwork.main.fab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.W6sApplication;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.infrastructure.utils.ChatPrefs;
import com.selnotro.atwork.modules.main.model.MainTitleType;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

public class NetworkErrorHeader {

    private View additionalHeadersView;
    private RelativeLayout networkErrorLayout;
    private TextView networkErrorText;
    /**
     * The header's bottom margin as first laid out, captured once in the constructor; the show
     * methods set it to 0 and hideNetworkError puts this value back.
     */
    private int bottomMargin;
    /**
     * Active error reasons; being a set, repeated adds of one type count once and removing an
     * absent type does nothing.
     */
    private Set<MainTitleType> mainTitleTypes = new HashSet<>();
    /**
     * Bumped by every refreshNetworkStatusUI call; a delayed offline check runs only if no later
     * call changed it. Example: going offline sets it to 1, going online 2 s later makes it 2, so
     * at 5 s the check sees 1 != 2 and skips.
     */
    private int offlineCheckSeq;
    /**
     * Non-null only between registerNetworkReceiver and unregisterNetworkReceiver.
     */
    private BroadcastReceiver imStatusReceiver;

    public NetworkErrorHeader(View view) {
        this.additionalHeadersView = view.findViewById(R.id.additional_headers_view);
        this.networkErrorLayout = (RelativeLayout) view.findViewById(R.id.layout_network_error);
        this.networkErrorText = (TextView) view.findViewById(R.id.main_network_error);

        if (null != additionalHeadersView) {
            // Reads the margin before any show call can zero it; the cast throws
            // ClassCastException if the layout params are not MarginLayoutParams.
            this.bottomMargin = ((ViewGroup.MarginLayoutParams)additionalHeadersView.getLayoutParams()).bottomMargin;
        }

    }


    private void addNetworkErrorType() {
        addTitleType(MainTitleType.NETWORK_ERROR);
        refreshTitleBarVisibility();
    }

    private void removeNetworkErrorTitle() {
        removeTitleType(MainTitleType.NETWORK_ERROR);
        refreshTitleBarVisibility();
    }

    private void addTitleType(MainTitleType mainTitleType) {
        mainTitleTypes.add(mainTitleType);
    }

    private void removeTitleType(MainTitleType mainTitleType) {
        mainTitleTypes.remove(mainTitleType);
    }

    /**
     * NETWORK_ERROR is checked first, so when both reasons are in the set the network view is the
     * one shown; the banner is hidden only when the set holds neither type.
     */
    private void refreshTitleBarVisibility() {
        boolean showTitleBar = false;

        if (mainTitleTypes.contains(MainTitleType.NETWORK_ERROR)) {
            showTitleBar = true;
            showNetworkErrorView();
        } else if (mainTitleTypes.contains(MainTitleType.IM_ERROR)){
            showTitleBar = true;
            showImErrorView();
        }

        if (!showTitleBar) {
            hideNetworkError();
        }
    }

    /**
     * Returns early when the text view was not found in the inflated layout; otherwise shows the
     * banner and drops the gap below the additional headers.
     */
    private void showNetworkErrorView() {
        if (null == networkErrorText) {
            return;
        }

        networkErrorLayout.setVisibility(View.VISIBLE);
        networkErrorText.setText(R.string.network_error);

        if (additionalHeadersView != null) {
            ViewUtil.setBottomMargin(additionalHeadersView, 0);
        }
    }

    private void showImErrorView() {
        if (null == networkErrorText) {
            return;
        }

        networkErrorLayout.setVisibility(View.VISIBLE);
        networkErrorText.setText(R.string.network_error);

        if (additionalHeadersView != null) {
            ViewUtil.setBottomMargin(additionalHeadersView, 0);
        }
    }

    private void hideNetworkError() {
        if (null == networkErrorText) {
            return;
        }

        // GONE rather than INVISIBLE, so the banner takes no layout space while hidden.
        networkErrorLayout.setVisibility(View.GONE);

        if (additionalHeadersView != null) {
            ViewUtil.setBottomMargin(additionalHeadersView, bottomMargin);
        }
    }

    public void refreshNetworkStatusUI(boolean netWork) {
        LogUtil.info("refreshNetworkStatusUI hasNetWork : " + netWork);
        // Going online clears the network error at once, then rechecks after 500 ms. Going offline
        // shows the error only after 5 s, unless the network returns first. Handler() binds to the calling thread's Looper, so this
        // must run on a Looper thread.
        if (netWork){
            // The bump invalidates any offline check still pending from an earlier offline call.
            offlineCheckSeq++;
            removeNetworkErrorTitle();
            new Handler().postDelayed(() -> recheckNetworkOnline(), 500);
        }else{
            // Captures this call's sequence number so the delayed task can tell whether a newer
            // status arrived in the meantime.
            final int seq = ++offlineCheckSeq;
            new Handler().postDelayed(() -> {
                if (seq == offlineCheckSeq) {
                    recheckNetworkOffline();
                }
            }, 5 * 1000);
        }
    }

    private void recheckNetworkOffline() {
        // When the VPN flag is set, being offline does not raise the banner and any existing
        // network error is cleared.
        boolean isVpn = ChatPrefs.isVpn(AppContextHolder.getAppContext());

        if (!isVpn) {
            addNetworkErrorType();
        }else{
            removeNetworkErrorTitle();
        }
    }

    /**
     * Runs 500 ms after going online; it only removes NETWORK_ERROR again when the VPN flag is set
     * and does nothing otherwise.
     */
    private void recheckNetworkOnline() {
        boolean isVpn = ChatPrefs.isVpn(AppContextHolder.getAppContext());

        if (isVpn) {
            removeNetworkErrorTitle();
        }
    }

    /**
     * Listens only for IM_STATUS_ACTION broadcasts sent through LocalBroadcastManager, such as
     * those from the static senders below.
     */
    public void registerNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ErrorCodes.IM_STATUS_ACTION);

        imStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra(ErrorCodes.IM_STATUS_EXTRA);
                if (ErrorCodes.IM_STATUS_ERROR.equals(type)){
                    //是否有网络
                    NetworkBroadcastReceiver.NetWorkType netWorkType = W6sApplication.sNetWorkType;
                    // An IM error is not recorded while there is no network or before sNetWorkType
                    // is set; a recovered event is applied whatever the network state.
                    if (null == netWorkType || !netWorkType.hasNetwork()) {
                        return;
                    }

                    addTitleType(MainTitleType.IM_ERROR);
                    refreshTitleBarVisibility();
                }else if(ErrorCodes.IM_STATUS_RECOVERED.equals(type)){
                    removeTitleType(MainTitleType.IM_ERROR);
                    refreshTitleBarVisibility();
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(imStatusReceiver, filter);
    }

    /**
     * Clearing the field makes repeated calls after the first do nothing.
     */
    public void unregisterNetworkReceiver(Context context) {
        if (null != imStatusReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(imStatusReceiver);
            imStatusReceiver = null;
        }
    }


    /**
     * Posts an IM error event that every registered instance handles in its receiver;
     * sendImRecoveredBroadcast posts the matching recovery event.
     */
    public static void sendImErrorBroadcast(Context context) {
        Intent intent = new Intent(ErrorCodes.IM_STATUS_ACTION);
        intent.putExtra(ErrorCodes.IM_STATUS_EXTRA, ErrorCodes.IM_STATUS_ERROR);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendImRecoveredBroadcast(Context context) {
        Intent intent = new Intent(ErrorCodes.IM_STATUS_ACTION);
        intent.putExtra(ErrorCodes.IM_STATUS_EXTRA, ErrorCodes.IM_STATUS_RECOVERED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
