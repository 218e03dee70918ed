package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.app.listview.AppBundleListener;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppIconLoader;

/**
 * One entry of a common-apps grid: icon, name, a handle badge at the top right (its image is set
 * by the adapter) and the biometric lock mark. A tap hands the entry to the click listener when the
 * entry may be chosen.
 */
public class AppItemCommonView extends LinearLayout {

    private final ImageView appIconView;
    private final TextView appNameView;
    private final ImageView ivAppHandleOnRightTop;
    private final ImageView ivBioAuthProtected;

    private AppBundleListener clickListener;
    private AppBundles bundle;
    private boolean selectable;

    public AppItemCommonView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(activity).inflate(R.layout.view_app_item_common, this);
        appIconView = findViewById(R.id.iv_app_icon);
        appNameView = findViewById(R.id.tv_app_name);
        ivAppHandleOnRightTop = findViewById(R.id.iv_app_handle);
        ivBioAuthProtected = findViewById(R.id.iv_app_bio_auth);
        setOnClickListener(v -> {
            if (selectable && null != bundle && null != clickListener) {
                clickListener.onBundleClicked(bundle);
            }
        });
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    public TextView getAppNameView() {
        return appNameView;
    }

    public ImageView getIvAppHandleOnRightTop() {
        return ivAppHandleOnRightTop;
    }

    public ImageView getIvBioAuthProtected() {
        return ivBioAuthProtected;
    }

    public void bind(AppItem appGroup, AppBundles bundle, boolean selectable) {
        refreshView(appGroup, bundle, selectable);
    }

    /** Shows the entry; one that may not be chosen is dimmed. */
    public void refreshView(AppItem appGroup, AppBundles bundle, boolean selectable) {
        this.bundle = bundle;
        this.selectable = selectable;
        AppIconLoader.loadAppBundleIcon(getContext(), bundle, appIconView, true);
        appNameView.setText(null == bundle ? "" : bundle.getTitleI18n(getContext()));
        ivBioAuthProtected.setVisibility(null != bundle && bundle.isAccessible() ? VISIBLE : GONE);
        setAlpha(selectable ? 1f : 0.4f);
    }

    /** Empties the view, as for a free slot. */
    public void clearView() {
        bundle = null;
        selectable = false;
        appIconView.setImageDrawable(null);
        appNameView.setText("");
        ivBioAuthProtected.setVisibility(GONE);
        setAlpha(1f);
    }

    public void setOnAppItemClickEventListener(AppBundleListener clickListener) {
        this.clickListener = clickListener;
    }
}
