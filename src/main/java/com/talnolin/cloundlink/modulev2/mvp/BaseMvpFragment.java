/*
 * Gives fragments a presenter created once the host activity exists, ButterKnife bindings that are
 * released in onDestroy, and a single visibleToUser flag. That flag is driven by the hidden state,
 * the user-visible hint, onResume and onPause. setVisibleToUser is the only place the flag
 * changes. It refuses to become visible under an invisible BaseMvpFragment parent, fires
 * onFirstVisible once before the first onVisible, and pushes each change down to visible child
 * BaseMvpFragments.
 */
package com.talnolin.cloundlink.modulev2.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

/**
 * Base class for MVP-based Fragments.
 * Centralizes presenter lifecycle management, ButterKnife binding,
 * and visibility dispatching to child fragments.
 */
public abstract class BaseMvpFragment<P extends BasePresenter>
        extends Fragment
        implements SettingsView {

    /**
     * Set in onAttach, which requires the host context to be a FragmentActivity; any other context
     * fails the cast.
     */
    protected FragmentActivity activity;
    protected View rootView;
    protected P presenter;

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    /** First visible execution flag */
    private boolean firstVisit = true;

    /** View created flag */
    private boolean viewCreated;

    /** Current visibility */
    private boolean visibleToUser;


    // =========================
    // Lifecycle
    // =========================

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container, and the Unbinder is kept
        // for onDestroy.
        rootView = inflater.inflate(
                getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting viewCreated here is what lets setUserVisibleHint act, since earlier hints are
        // only stored.
        viewCreated = true;

        initPresenter();

        if (!isHidden() && getUserVisibleHint()) {
            // This runs after initPresenter, so onFirstVisible and onVisible see the presenter
            // on the first pass.
            setVisibleToUser(true);
        }

        // Listeners and data setup run after any onFirstVisible and onVisible callbacks from the
        // block above.
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first visit is handled in onActivityCreated, so this only restores visibility after
        // a pause, for a shown fragment whose hint is true.
        if (!firstVisit
                && !isHidden()
                && !visibleToUser
                && getUserVisibleHint()) {

            setVisibleToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing marks a visible fragment invisible, which lets the matching onResume make it
        // visible again.
        if (visibleToUser && getUserVisibleHint()) {
            setVisibleToUser(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resetting both flags means that a later view creation for this instance fires
        // onFirstVisible again.
        viewCreated = false;
        firstVisit = true;

        dismissLoadingDialog();

        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding always requests invisible and showing always requests visible; setVisibleToUser
        // drops duplicates and blocks visibility under an invisible parent.
        if (hidden) {
            setVisibleToUser(false);
        } else {
            setVisibleToUser(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the view exists, only the stored hint changes and no callback fires.
        if (!viewCreated) {
            return;
        }

        // A callback fires only when the hint differs from the tracked state; a repeated hint does
        // nothing.
        if (isVisibleToUser && !visibleToUser) {
            setVisibleToUser(true);
        } else if (!isVisibleToUser && visibleToUser) {
            setVisibleToUser(false);
        }
    }


    // =========================
    // Visibility handling
    // =========================

    /**
     * Called when fragment becomes visible for the first time.
     */
    public void onFirstVisible() {
    }

    /**
     * Called when fragment becomes visible.
     */
    public void onVisible() {
    }

    /**
     * Called when fragment becomes invisible.
     */
    public void onInvisible() {
    }

    private void setVisibleToUser(boolean isVisibleToUser) {

        // Parent fragment not visible
        if (isVisibleToUser && isParentNotVisible()) {
            return;
        }

        if (visibleToUser == isVisibleToUser) {
            return;
        }

        visibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            if (firstVisit) {
                // firstVisit is cleared before onFirstVisible, so onFirstVisible fires once for
                // each view creation, followed by onVisible.
                firstVisit = false;
                onFirstVisible();
            }
            onVisible();
            dispatchVisibilityToChildren(true);
        } else {
            onInvisible();
            dispatchVisibilityToChildren(false);
        }
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }


    // =========================
    // Helpers
    // =========================

    private boolean isParentNotVisible() {
        // With no parent, or a parent that is not a BaseMvpFragment, this returns false.
        Fragment parentFragment = getParentFragment();

        // With no parent, or a parent that is not a BaseMvpFragment, this returns false.
        return parentFragment instanceof BaseMvpFragment
                && !((BaseMvpFragment) parentFragment).isVisibleToUser();
    }

    private void dispatchVisibilityToChildren(boolean isVisibleToUser) {

        List<Fragment> childFragments =
                getChildFragmentManager().getFragments();

        if (childFragments.isEmpty()) {
            return;
        }

        // Only shown children whose hint is true are updated. Because this fragment's flag is
        // already set, their parent check passes when it becomes visible.
        for (Fragment fragment : childFragments) {
            if (fragment instanceof BaseMvpFragment
                    && !fragment.isHidden()
                    && fragment.getUserVisibleHint()) {

                ((BaseMvpFragment) fragment)
                        .setVisibleToUser(isVisibleToUser);
            }
        }
    }

    private void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            // Runs from onActivityCreated, after onAttach has set activity, so the presenter is
            // given a non-null host.
            presenter.attach(this, activity);
        }
    }


    // =========================
    // Subclass contract
    // =========================

    protected abstract P createPresenter();

    protected abstract void initListener();

    protected void initData() {
    }

    protected abstract int getLayoutId();


    // =========================
    // SettingsView
    // =========================

    @Override
    public void notifyDone() {
        showMessage(getString(R.string.cloudLink_login_loadinig));
    }

    @Override
    public void finishView() {
        // Closes the loading dialog on the host's UI thread, so it can be called from background
        // callbacks.
        activity.runOnUiThread(this::dismissLoadingDialog);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.f();
        }
    }

    @Override
    public void showMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.f();
        }

        // Uses the host activity as the dialog's context, after calling f() on any earlier dialog.
        loadingDialog = new LoadingDialog(activity)
                .p(message)
                .n(false);
        loadingDialog.n(true);
        loadingDialog.v();
    }

    // ---- a message from the strings, as the presenters pass it ----
    @Override
    public void showMessage(int messageRes) {
        // Resolves the string resource and then goes through the same dialog replacement as
        // showMessage(String).
        showMessage(requireContext().getString(messageRes));
    }
}
