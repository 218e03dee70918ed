package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Once the view exists it is handed to findViews, initViews and
 * bindViews in that order, so a subclass's onViewCreated finds its views already looked up.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set when the fragment attaches. */
    protected Activity mActivity;

    /** Listens for the mail entry of the app list. */
    public interface MailClickListener {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews(view);
        bindViews(view);
    }

    protected void findViews(View view) {
    }

    protected void initViews(View view) {
    }

    protected void bindViews(View view) {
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
        return false;
    }

    /** Closes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }
}
