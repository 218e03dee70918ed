package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.oct.R;
import com.takwolf.android.lock9.Lock9View;
import com.velbevan.workplus.ui.component.ToastUtil;

/**
 * Base of the app's fragments. Once the view exists it is handed to findViews, initViews and
 * bindViews in that order, so a subclass's onViewCreated finds its views already looked up.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set when the fragment attaches. */
    public Activity mActivity;

    /** The host context, set when the fragment attaches. */
    public Context mContext;

    /** The host activity again, under the names some screens use. */
    protected Activity activity;

    /** A field, not a getter: some screens declare their own hostActivity property. */
    protected Activity hostActivity;

    /** The host context again, under the name the discussion screens use. */
    protected Context context;

    /** Listens for the mail entry of the app list. */
    public interface MailClickListener {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
        mContext = context;
        activity = mActivity;
        hostActivity = mActivity;
        this.context = context;
        setHasOptionsMenu(isOptionsMenuEnabled());
    }

    /** A screen that builds its view in code returns it here; null inflates nothing. */
    protected View createFragmentView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createFragmentView();
        return null != view ? view : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTitleBar(view);
        findViews(view);
        initViewsFromLayout(view);
        initViews(view);
        bindViews(view);
        setupViews(view);
        onViewReady(view);
    }

    /** Whether the screen adds entries to the options menu (asked when it is made). */
    protected boolean isOptionsMenuEnabled() {
        return false;
    }

    /** Whether the screen shows a title bar; a full-screen one answers false. */
    protected boolean shouldShowTitleBar() {
        return true;
    }

    /** Runs once the view is set up, after setupViews. */
    protected void onViewReady(View view) {
    }

    /** Binds the title bar's views; runs first, before findViews. */
    protected void bindTitleBar(View view) {
    }

    protected void findViews(View view) {
    }

    protected void initViews(View view) {
    }

    /** Looks up the views of the inflated layout; runs right after findViews. */
    protected void initViewsFromLayout(View rootView) {
    }

    /** Sets up a view the screen found; by default nothing. */
    protected void initView(View view) {
    }

    /** Whether Back may leave the screen. */
    protected boolean isBackEnabled() {
        return true;
    }

    protected void bindViews(View view) {
    }

    protected void setupViews(View view) {
    }

    /** The view standing in for the status bar on a screen drawn under it; null when there is none. */
    protected View getFakeStatusBar() {
        return null;
    }

    /** The fragment's own title bar, if it draws one. */
    protected View getCustomTitleView() {
        return null;
    }

    /**
     * Called when Back is pressed in the host activity. True means the fragment handled it and
     * the activity does nothing more.
     */
    protected boolean onBackPressed() {
        return onBackPressedHandled();
    }

    /** The back button of a screen's own title bar; true means it handled Back. */
    protected boolean onBack() {
        return false;
    }

    /** A screen's own Back handling; true means it handled Back. */
    protected boolean onBackPressedHandled() {
        return onBackClicked();
    }

    /** onBackPressedHandled, as some screens name it. */
    protected boolean onBackClicked() {
        return false;
    }

    /** Re-applies the current skin's colors to the screen's views; screens that color views themselves extend it. */
    public void applySkin() {
    }

    /** Opens the screen sliding in from the right; with finish, this screen closes behind it. */
    public void startActivityWithAnim(Intent intent, boolean finish) {
        startActivity(intent);
        if (null != mActivity) {
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        if (finish) {
            finish();
        }
    }

    /** Back as the host asks the fragment about it: handleBackPressed, so each of the back hooks is heard. */
    protected boolean onBackIntercept() {
        return handleBackPressed();
    }

    /** onBackPressed, as some screens name it. */
    protected boolean handleBack() {
        return onBackPressed();
    }

    /** Leaves the screen from its own back button: closes the host activity. */
    protected boolean goBack() {
        finish();
        return true;
    }

    /** Closes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    /** What the host calls on Back from outside the fragment's package; see onBackPressed. */
    public boolean handleBackPressed() {
        return handleBack();
    }

    public Context getHostContext() {
        return mContext;
    }

    public String getStrings(int resId, Object... args) {
        return mContext.getString(resId, args);
    }

    protected void showToastMessage(String text) {
        showToast(text);
    }

    protected void showToastById(int resId) {
        showToast(resId);
    }

    protected String getStringById(int resId) {
        return getString(resId);
    }

    public String getResString(int resId) {
        return getStrings(resId);
    }

    public String getResourceString(int resId, Object... args) {
        return getStrings(resId, args);
    }

    /** Closes the host activity; with anim, it slides out to the right. */
    public void finish(boolean anim) {
        finish();
        if (anim && null != mActivity) {
            mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /** Starts a pattern lock from a clear grid. */
    protected void initLock9View(Lock9View lockView) {
        lockView.i();
    }

    /** Tells the user something short, such as why an action is refused. */
    protected void showNotice(int resId) {
        showToast(resId);
    }

    /** showToast, as some screens name it. */
    protected void toast(int resId) {
        showToast(resId);
    }

    protected void toast(String text) {
        showToast(text);
    }

    /** getStrings, as some screens name it. */
    protected String getFormattedString(int resId, Object... args) {
        return getStrings(resId, args);
    }

    /** showToast, as some screens name it. */
    protected void showToastRes(int resId) {
        showToast(resId);
    }

    protected void showToast(String text) {
        ToastUtil.showToastMessage(text);
    }

    /** showToast for an action that went through. */
    protected void showSuccessToast(int resId) {
        showToast(resId);
    }

    protected void showSuccessToast(String text) {
        showToast(text);
    }

    protected void showToast(int resId) {
        ToastUtil.showToastMessage(mContext.getString(resId));
    }
}
