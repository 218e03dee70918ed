/*
 * Shows a full-window sharing popup whose grid of items comes from a ShareBuilder. Callers set the
 * data and option flags before the dialog is shown, and onViewCreated then builds the adapter from
 * them, so setter calls made after the view exists have no effect. Tapping the root layout or the
 * cancel text dismisses the popup, and with no data it dismisses itself at once.
 */
package com.selnotro.atwork.modules.web.component;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment;
import com.selnotro.atwork.feature.share.adapter.ShareItemAdapter;
import com.selnotro.atwork.modules.share.article.ShareBuilder;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.oct.R;

public class WebPopupDialogFragment extends BaseCommonPopDialogFragment {

    private RelativeLayout rootLayout;
    private GridView itemGrid;
    private TextView cancelView;

    private ShareBuilder data;
    private ShareItemAdapter adapter;

    /**
     * Boxed so that null means the adapter keeps its own default; selectedIndex works the same
     * way.
     */
    private Boolean showCancel;
    /**
     * The option flags can only be turned on; no setter clears them.
     */
    private boolean enableFirst;
    private boolean enableSecond;
    private boolean enableThird;
    private Integer selectedIndex;

    private void onRootClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Returns a fresh ShareBuilder that is not tied to this fragment, so it still has to be passed
     * to setData.
     */
    public static ShareBuilder newBuilder() {
        return new ShareBuilder();
    }

    public void setData(ShareBuilder data) {
        this.data = data;
    }

    public void setFirstOption() {
        this.enableFirst = true;
    }

    public void resetSelection() {
        this.selectedIndex = 0;
    }

    public void setSelection(int index) {
        this.selectedIndex = index;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setThirdOption() {
        this.enableThird = true;
    }

    public void setSecondOption() {
        this.enableSecond = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_popupview, container, false);
        rootLayout = view.findViewById(R.id.rl_root);
        itemGrid = view.findViewById(R.id.web_item_grid_view);
        cancelView = view.findViewById(R.id.web_popup_cancel);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A zero colour is fully transparent, so the layout's own background shows instead of the
        // dialog default.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (data == null) {
            dismiss();
            return;
        }

        // The builder gets a reference to this fragment before the adapter is built from it.
        data.setWebFragment(this);
        adapter = new ShareItemAdapter(data);

        adapter.setArticle(data.getArticle());
        itemGrid.setAdapter(adapter);
        rootLayout.setOnClickListener(this::onRootClick);
        cancelView.setOnClickListener(this::onCancelClick);

        if (showCancel != null) {
            adapter.setShowCancel(showCancel);
        }

        if (enableFirst) {
            adapter.enableFirstOption();
        }

        if (enableSecond) {
            adapter.enableSecondOption();
        }

        if (enableThird) {
            adapter.enableThirdOption();
        }

        if (selectedIndex != null) {
            adapter.setSelection(selectedIndex);
        }
    }

    @Override
    public void setupWindow(View root) {
        // Applies the status bar setup to the dialog's own window.
        StatusBarUtil.setupStatusBar(getDialog().getWindow());
    }
}
