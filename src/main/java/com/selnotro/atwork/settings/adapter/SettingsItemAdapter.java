/*
 * A ListView adapter for the settings rows, one row per name, with an optional icon from the
 * images array. The developer-mode and discussion-helper rows, recognised by comparing the row
 * text with their localised strings, show a switch. The developer switch is always set checked,
 * while the discussion switch mirrors PersonalShareInfo. A switch click forwards that switch and
 * the row position to the OnSwitchClickListener. Every row except the last shows a divider line.
 */
package com.selnotro.atwork.settings.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class SettingsItemAdapter extends BaseAdapter {

    private static final String TAG = SettingsItemAdapter.class.getSimpleName();

    private Activity activity;
    private String[] names;
    private TypedArray images;
    private OnSwitchClickListener listener;

    public interface OnSwitchClickListener {
        void onSwitchClick(WorkplusSwitchCompat w, int position);
    }
    
    public SettingsItemAdapter(Activity activity, String[] names, TypedArray images) {
        // images may be null, in which case rows get no icon; activity and names are required.
        if (activity == null || names == null) {
            throw new IllegalArgumentException("invalid arguments on " + TAG);
        }
        this.activity = activity;
        this.names = names;
        this.images = images;
    }

    private void onSwitchToggled(final CommonItemView itemView, final int position) {
        if (listener != null) {
            listener.onSwitchClick(itemView.switchView, position);
        }
    }
    
    private void onDiscussionSwitchToggled(final CommonItemView itemView, final int position) {
        if (listener != null) {
            listener.onSwitchClick(itemView.switchView, position);
        }
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new CommonItemView(activity);
        }

        final CommonItemView itemView = (CommonItemView) convertView;

        String itemName = names[position];
        itemView.setCommonName(itemName);

        String developerName = activity.getString(R.string.developer_mode);
        String dicussionName = activity.getString(R.string.discussion_helper);

        // Rows are matched by their displayed, localised text, so a name must equal the string
        // resource exactly to get a switch.
        if (developerName.equals(itemName)) {
            itemView.setSwitchVisible(true);
            itemView.switchView.setChecked(true);
            itemView.switchView.setOnClickNotPerformToggle(() -> onSwitchToggled(itemView, position));
        } else if (dicussionName.equals(itemName)) {
            itemView.setSwitchVisible(true);
            itemView.switchView.setChecked(PersonalShareInfo.getInstance().isDiscussionHelperOpen(AppContextHolder.getContext()));
            itemView.switchView.setOnClickNotPerformToggle(() -> onDiscussionSwitchToggled(itemView, position));
        } else {
            itemView.setSwitchVisible(false);
        }

        if (this.images != null && names.length > position) {
            // Falls back to icon_set_1 when the typed array has no resource at this index.
            itemView.setCommonImage(images.getResourceId(position, R.mipmap.icon_set_1));
        }

        // For example, with 4 names, positions 0 to 2 show the line and position 3 does not.
        itemView.setLineVisible(getCount() - 1 > position ? true : false);
        return convertView;
    }
}
