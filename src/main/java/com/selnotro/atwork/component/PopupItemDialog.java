/*
 * A full-screen dialog fragment that lists caller-supplied strings as rows, with an optional
 * title, a text colour per row and a left icon per row. Tapping a row passes that row's text to
 * the listener. Tapping cancel, or touching down on the root where no child takes the touch,
 * dismisses the dialog. All setters must be called before show, because initViews reads them once
 * when the view is built. Only the items array is written to the saved state, so a recreated
 * dialog keeps its rows but loses the title, colours, icons and listener.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velbevan.workplus.ui.component.item.PopupDialogItemView;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.oct.R;

public class PopupItemDialog extends DialogFragment {

    private static final String TAG = PopupItemDialog.class.getSimpleName();
    private static final String KEY_ITEMS = "popup_item_items";

    private String[] items;
    private String title;
    private OnItemClickListener2 listener;
    private LinearLayout contentLayout;
    private TextView cancelView;
    private TextView titleView;

    /**
     * Row index to colour. A value of 0 is treated as "no colour", because SparseIntArray.get
     * returns 0 for missing keys; a colour whose int value is 0 therefore cannot be applied.
     */
    private SparseIntArray textColors = new SparseIntArray();
    /**
     * Row index to icon. Each Drawable is resolved when setDrawable is called, not when the rows
     * are built.
     */
    private SparseArray<Drawable> drawables = new SparseArray<>();
    private View titleLine;

    public interface OnItemClickListener2 {
        void onItemClick(String content);
    }

    /**
     * A touch listener on the root view only receives touches that no child consumed, so taps on
     * the clickable rows never get here. Returning false leaves the event unconsumed.
     */
    private boolean onTouchOutside(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return false;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void bindListeners(View parentView) {
        parentView.setOnTouchListener((v, event) -> onTouchOutside(v, event));
        cancelView.setOnClickListener(v -> onCancelClick(v));
    }

    private void initViews(View parentView) {

        titleView = parentView.findViewById(R.id.tv_pop_dialog_title);
        titleLine = parentView.findViewById(R.id.tv_pop_dialog_title_line);
        contentLayout = parentView.findViewById(R.id.pop_dialog_content_layout);
        cancelView = parentView.findViewById(R.id.cancel);

        // The title and its divider line are shown only for a non-empty title; otherwise they keep
        // the visibility set in the layout.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }

        // setItems must be called before the view is created, because a null array throws here;
        // after a recreation onCreate has restored the array from the saved state.
        for (int i = 0; i < items.length; i++) {
            PopupDialogItemView itemView = new PopupDialogItemView(getContext());
            itemView.setItemContent(items[i]);
            // The last row hides its divider, so no line appears under the final entry.
            if (i == items.length - 1) {
                itemView.hideDivider();
            }
            // Rows without an entry read back 0 and keep their default text colour.
            if (textColors.size() != 0 && textColors.get(i) != 0) {
                itemView.setTextColor(textColors.get(i));
            }

            if (drawables.size() != 0 && drawables.get(i) != null) {
                itemView.setDrawableLeft(drawables.get(i),null,null,null);
            }

            contentLayout.addView(itemView);
            // The lambda captures this row's view, so a click reports the text of the row that was
            // tapped.
            itemView.setOnClickListener(v -> onItemClick(itemView, v));

        }
    }

    private void onItemClick(PopupDialogItemView itemView, View v) {
        // A recreated dialog has no listener, since hosts set it only before show; the click is then ignored.
        if (null != listener) {
            listener.onItemClick(itemView.getItemContent());
        }
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void setTextColor(int index, int textColor) {
        textColors.put(index, textColor);
    }

    public void setDrawable(Context context, int index, int drawableId) {
        drawables.put(index, ContextCompat.getDrawable(context, drawableId));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a full-screen Holo light theme with no action bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
        // The saved array is used only when setItems has not already filled items, so values set
        // by the host take precedence.
        if (savedInstanceState != null && items == null) {
            items = savedInstanceState.getStringArray(KEY_ITEMS);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_ITEMS, items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against a container.
        View parentView = inflater.inflate(R.layout.view_user_info_more, null);

        initViews(parentView);

        bindListeners(parentView);

        setCancelable(true);
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog is non-null here when the fragment is shown as a dialog. The window background
        // becomes a translucent colour resource before the status bar styling is applied.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        StatusBarUtil.setDialogWindowStyle(getDialog().getWindow());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from show, such as an IllegalStateException when the host's state is already
        // saved, are printed and swallowed. In that case the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
