/*
 * Shows a bottom-anchored, full-width list of string choices with an optional title and a cancel
 * button. Callers set the items, colors, title and listeners before showing it. onCreateView then
 * inflates the layout, adds bottom padding for a navigation bar, builds one PopupDialogItemView
 * per item and wires the touch and cancel handlers. onViewCreated and onStart finish the window
 * styling and placement. Only the item array is written to saved state; listeners, colors,
 * selection and title live in fields and are not restored.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velbevan.workplus.ui.component.R;
import com.velbevan.workplus.ui.component.window.DialogWindowHelper;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;
import com.velbevan.workplus.ui.component.scrollView.MaxHeightScrollView;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;

public class PopupListDialogFragment extends DialogFragment {

    public interface ItemClickListener {
        void onItemSelected(String item);
    }

    public interface CancelListener{
        void onCancel();
    }

    private static final String TAG = PopupListDialogFragment.class.getSimpleName();
    private static final String KEY_ITEMS = "popup_list_items";
    private TextView titleView;
    private LinearLayout itemsLayout;
    private TextView cancelButton;
    private String[] items;
    private ItemClickListener itemListener;
    private CancelListener cancelListener;
    private SparseIntArray itemTextColors = new SparseIntArray();
    private String selectedItem = "";
    private int selectedItemColor = -1;
    private SparseIntArray itemDrawableLefts = new SparseIntArray();
    private String title;
    private View titleLine;

    /**
     * A press that reaches the root view without being consumed counts as cancelling. Returning
     * false leaves the event unconsumed.
     */
    private boolean onOutsideTouch(View view, MotionEvent event) {
        // 0 is MotionEvent's ACTION_DOWN, so the dialog cancels on the press itself, not on
        // release.
        final int ACTION_OSI = 0;
        if (event.getAction() == ACTION_OSI ) {
            if(cancelListener != null){
                cancelListener.onCancel();
            }
            this.dismiss();
        }
        return false;
    }

    /**
     * Reports the tapped item's text without dismissing. The item listener must be set before any
     * item is clicked.
     */
    private void onItemClick(PopupDialogItemView item, View v) {
        itemListener.onItemSelected(item.getItemContent());
    }

    private void onCancelClick(View v) {
        if(cancelListener != null){
            cancelListener.onCancel();
        }
        this.dismiss();
    }

    private void bindListeners(final View container) {
        container.setOnTouchListener((View view, MotionEvent event)-> onOutsideTouch(view, event));
        cancelButton.setOnClickListener((View v) -> onCancelClick(v));
    }

    /**
     * Called from onStart so the window exists. It anchors the window to the bottom edge at full
     * screen width.
     */
    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    private void bindViews(View container) {

        // The list scrolls once its content is taller than 600dp.
        final int MAX_HEIGHT = 600;

        MaxHeightScrollView scrollView = container.findViewById(R.id.sl_root);
        scrollView.setMaxHeight(DensityUtil.dp2px(MAX_HEIGHT));
        titleView = container.findViewById(R.id.tv_pop_dialog_title);
        titleLine = container.findViewById(R.id.tv_pop_dialog_title_line);
        itemsLayout = container.findViewById(R.id.pop_dialog_content_layout);
        cancelButton = container.findViewById(R.id.cancel);
        // The title and its divider line are shown only for a non-empty title.
        if(!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }

        // items must be non-null by now, either from setItems or from saved state.
        for (int i = 0; i < items.length; i++) {
            PopupDialogItemView itemView = new PopupDialogItemView(getContext());
            itemView.setItemContent(items[i]);
            // The last row drops its divider.
            if (i == items.length - 1 ) {
                itemView.hideDivider();
            }

            int size = 0;
            // SparseIntArray returns 0 for unset positions, so 0 means no color; a color value of
            // 0 cannot be applied this way.
            if( size != itemTextColors.size() &&
                    0 != itemTextColors.get(i)){

                itemView.setTextColor(itemTextColors.get(i));
            }

            // This runs after the per-position color, so the selected color wins. The match
            // ignores case, so every equal item is colored. Because -1 marks no selection color,
            // opaque white (0xFFFFFFFF, which is -1) cannot be used.
            if (-1 != selectedItemColor &&
                !TextUtils.isEmpty(selectedItem) &&
                items[i].equalsIgnoreCase(selectedItem)) {
                itemView.setTextColor(selectedItemColor);
            }

            // A drawable resource of 0 means the row gets no left icon.
            if( size != itemDrawableLefts.size() &&
                    0 != itemDrawableLefts.get(i)){

                itemView.setDrawableLeft(itemDrawableLefts.get(i), 0, 0, 0);
            }

            itemsLayout.addView(itemView);
            itemView.setOnClickListener((View v)-> onItemClick(itemView, v));
        }
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setItemTextColor(int position, int color){
        itemTextColors.put(position, color);
    }

    public void setSelectedItem(String selectedItem, int color) {
        this.selectedItem = selectedItem;
        this.selectedItemColor = color;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDialogTitle(String title){
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields survive a config change when the fragment instance is kept, so the saved
        // array is used only when items is still null.
        if (savedInstanceState != null && items == null) {
            items = savedInstanceState.getStringArray(KEY_ITEMS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_ITEMS, items);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the dialog window alone decides its size.
        View view = inflater.inflate(R.layout.view_user_info_more, null);


        // Bottom padding equal to the navigation bar height keeps the rows above that bar.
        if (StatusBarUtil.hasNavigationBar(getActivity().getWindowManager())) {
            view.setPadding(0, 0, 0, StatusBarUtil.getNavigationBarHeight(getContext()));
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        bindViews(view);
        bindListeners(view);
        this.setCancelable(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the dialog a 70% transparent background before the shared window style is applied.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        DialogWindowHelper.applyWindowStyle((ViewGroup) view, getDialog().getWindow());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing is printed and swallowed, so a failed show only leaves the
        // dialog unshown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
