/*
 * Shows the gesture-password management screen: a list whose rows come from a string-array
 * resource through GestureCodeSettingAdapter, which is given this fragment. The setting flows it
 * starts report back through onActivityResult, which turns the code lock on or off and then
 * refreshes the list. The back button finishes the host activity with a slide-out animation.
 */
package com.selnotro.atwork.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.modules.gesturecode.adapter.GestureCodeSettingAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

public class GestureCodeManagerFragment extends BaseFragment {

    private static final String TAG = GestureCodeManagerFragment.class.getSimpleName();

    private ListView listView;

    private TextView titleView;

    private ImageView backButton;

    private GestureCodeSettingAdapter adapter;

    private String[] gestureCodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_code_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // backButton must already be found by initViews, or this listener setup fails.
        registerListener();

        titleView.setText(R.string.gesture_password_manager);
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(R.id.title_bar_common_title);
        backButton = view.findViewById(R.id.title_bar_common_back);
        listView = view.findViewById(R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onViewCreated; it reads the row labels from the
        // array resource.
        gestureCodes = getResources().getStringArray(R.array.gesture_code_manager_array);
        adapter = new GestureCodeSettingAdapter(this, gestureCodes);
        listView.setAdapter(adapter);
    }

    private void registerListener() {
        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            // Request code 1 with OK turns the code lock off, and setting the last lock time and
            // biometric timeout to -1 clears any pending lock timing. Request code 0 with OK turns
            // it on and marks the lock as newly opened.
            if (1 == requestCode) {
                //当前用户存在手势密码, 引导用户关闭手势密码
                PersonalShareInfo.getInstance().setCodeLockEnabled(activity, false);

                LoginUserInfo.getInstance().mLastCodeLockTime = -1L;
                BiometricLockManager.INSTANCE.onTimeout(-1L);

            } else if (0 == requestCode) {
                //当前用户 未设置过手势密码
                PersonalShareInfo.getInstance().setCodeLockEnabled(activity, true);
                LoginUserInfo.getInstance().mIsInitOpenCodeLock = true;
            }
        }
        // Refreshes on every result, including cancels and unknown codes, so the rows match the
        // stored lock state.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean onBackPressed() {
        // Finishes the activity directly instead of popping a fragment, then plays the
        // left-to-right transition.
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        return false;
    }
}
