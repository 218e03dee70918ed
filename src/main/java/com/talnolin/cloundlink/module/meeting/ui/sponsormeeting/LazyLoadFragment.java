/*
 * Base for pager pages that build their view once and load data only when the page becomes
 * visible. onCreateView inflates and binds the layout when no cached view remains, and both it and
 * setUserVisibleHint call updateLazyState. That method runs loadData and starts a rotation
 * listener when the page is visible and the view exists, and otherwise stops the listener and
 * calls onHidden. While listening, device angles are mapped to a requested screen orientation.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.talnolin.cloundlink.listeners.OrientationListener;
import com.talnolin.cloundlink.utils.AppLogger;

import java.lang.ref.WeakReference;

public abstract class LazyLoadFragment extends Fragment {

    private OrientationListener orientationDetector;
    protected View rootView;
    /**
     * Held weakly, so once the view is collected the next onCreateView inflates and binds again.
     */
    private WeakReference<View> cachedView; // 缓存视图
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    /**
     * Last orientation requested, so setRequestedOrientation is called only when the range
     * changes; -1 differs from all three values compared below, so the first matching reading
     * always applies.
     */
    private int currentOrientation = -1; // 当前方向（默认是未设置）

    protected Boolean visibleHint = false;


    /**
     * 方向判断的容差角度
     */
    public int orientationThreshold = 25;

    private void updateLazyState() {
        // Before onCreateView the listener does not exist, so visibility changes are ignored until
        // the view is created.
        if (!viewCreated) return;

        if (getUserVisibleHint()) {
            AppLogger.logTagged("isCanLoadData", "lazyLoad");
            // loadData runs on every call made while visible, not only the first; dataLoaded only
            // marks that onHidden is due later.
            loadData();
            Log.d("LazyloadFragment", "onPause: 注册监听");
            orientationDetector.startListening();
            dataLoaded = true;
        } else {
            // 删除旋转监听
            Log.d("LazyloadFragment", "onPause: 反注册监听");
            orientationDetector.stopListening();
            // onHidden fires only if data was loaded since the view was last created.
            if (dataLoaded) {
                onHidden();
            }
        }
    }

    /**
     * 横竖屏显示
     * @param orientation
     */
    private void onOrientationChanged(int orientation) {
        int tolerance = orientationThreshold;

        // 横屏方向（右横屏，角度在 90 度左右）
        if (orientation > 45 + tolerance && orientation < 135 - tolerance) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 右横屏
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
        // 竖屏下方（反向竖屏，角度在 180 度左右）
        else if (orientation >= 135 + tolerance && orientation <= 225 - tolerance) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // 横屏方向（左横屏，角度在 270 度左右）
        else if (orientation > 225 + tolerance && orientation < 315 - tolerance) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 左横屏
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        // 竖屏（0 度左右）
        else if ((orientation >= 0 && orientation <= 45 - tolerance)
                || (orientation >= 315 + tolerance && orientation <= 360)) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.logTagged(getClass().getName(), "onCreateView");
        // A live cached view skips inflation, binding, listener creation and readArguments;
        // viewCreated is set and the lazy check run in both cases.
        if (cachedView == null || cachedView.get() == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);

            // 初始化监听对象
            orientationDetector = new OrientationListener(getActivity());

            // 注册监听回调
            orientationDetector.setRotationListener(this::onOrientationChanged);
            readArguments();
            bindViews();
            cachedView = new WeakReference<>(rootView);
        }
        viewCreated = true;
        AppLogger.logTagged("onCreateView", "isCanLoadData");
        updateLazyState();
        return cachedView.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logTagged(getClass().getName(), "onDestroy");
        // Stops the listener in case the page is destroyed while still visible.
        orientationDetector.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.logTagged(getClass().getName(), "onDestroyView");
        // Clearing both flags means a recreated view loads again and a hide before that skips
        // onHidden.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        AppLogger.logTagged(getClass().getName(), "onViewCreated");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.logTagged("setUserVisibleHint", "isCanLoadData");
        visibleHint = isVisibleToUser;
        updateLazyState();
    }

    /**
     * 延迟加载抽象方法
     */
    protected abstract void loadData();

    protected abstract int getLayoutId();

    protected void onHidden() {

    }

    protected abstract void readArguments();

    protected abstract void setupViews();

    protected abstract void bindViews();
}
