/*
 * Backs a RecyclerView of VpnSettings that is held by reference from the caller, reading each row
 * by adapter position. Every bind asks VpnManager for the current VPN name, so any
 * notifyDataSetChanged redraws the selection mark from that shared state. The editMode flag is
 * flipped from outside through toggleEditMode and, together with each entry's editability, decides
 * whether a row's gear button shows. Click listeners are attached once per holder in
 * onCreateViewHolder and look up the position at tap time, which keeps them correct after views
 * are recycled.
 */
package com.selnotro.atwork.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.myaccount.ui.AppFragmentTab;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.oct.R;

import java.util.List;

/**
 * Lists VPN settings and marks the entry whose name is VpnManager's current name. Tapping a row
 * switches to that entry; its gear button opens the edit screen.
 */
public class VpnAdapter extends RecyclerView.Adapter {

    /**
     * Starts false; while it is false no row shows its gear button, whatever the entry's
     * editability.
     */
    private boolean editMode = false;
    public Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is stored, not copied, so the item count and positions follow that list;
     * changes to it only appear after a notify call.
     */
    List<VpnSettings> vpnList;

    private static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView selectedIcon;
        public TextView nameText;
        public TextView typeText;
        public ImageView settingButton;

        public ItemHolder(View view) {
            super(view);

            selectedIcon = (ImageView) view.findViewById(R.id.iv_vpn_selected);
            nameText = (TextView) view.findViewById(R.id.tv_vpn_name);
            typeText = (TextView) view.findViewById(R.id.tv_vpn_label);
            settingButton = (ImageView) view.findViewById(R.id.iv_vpn_setting);
        }
    }

    public VpnAdapter(Context context, List<VpnSettings> vpnList) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vpnList = vpnList;
    }

    /**
     * Opens the edit screen for the tapped row's entry; NO_POSITION (-1) is returned when the
     * holder has no current adapter position, and returning here avoids a get(-1).
     */
    private void openVpnSettings(ItemHolder itemHolder, View view) {

        int position = itemHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        VpnSettings vpnSettings = vpnList.get(position);
        Intent intent = ModifyVpnSettingActivity.newIntent(context, vpnSettings);
        context.startActivity(intent);
    }

    private void updateSettingVisibility(ItemHolder itemHolder, VpnSettings vpnSettings) {
        // Both conditions must hold: in edit mode an entry whose isEditable() is false still hides
        // the button, and GONE means it takes no space.
        if (editMode && vpnSettings.isEditable()) {
            itemHolder.settingButton.setVisibility(View.VISIBLE);
        } else {
            itemHolder.settingButton.setVisibility(View.GONE);
        }
    }

    private void bindVpnType(ItemHolder itemHolder, VpnSettings vpnSettings) {

        // The type string is compared, ignoring case, with each enum constant's toString(); any
        // other type leaves typeText untouched.
        if(vpnSettings.type.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            itemHolder.typeText.setText(wrapLabel(LoginUserLoader.getString(R.string.vpn_openvpn_type_label)));
        } else if(vpnSettings.type.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            itemHolder.typeText.setText(wrapLabel(LoginUserLoader.getString(R.string.vpn_sxfvpn_type_label)));
        }
    }

    /**
     * Makes the tapped entry the current VPN; tapping the entry that is already current does
     * nothing.
     */
    private void selectVpn(ItemHolder itemHolder, View view) {

        int position = itemHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        VpnSettings vpnSettings = vpnList.get(position);

        String currentVpnName = VpnManager.getCurrentVpnName();
        if (!vpnSettings.name.equals(currentVpnName)) {
            // The name is saved first, so the rows rebound by notifyDataSetChanged see the new
            // current name when they call getCurrentVpnName, and initVpn runs with the new
            // selection already stored.
            VpnManager.saveVpnAccount(vpnSettings.name);
            notifyDataSetChanged();
            AppFragmentTab.refresh();
            VpnManager.initVpn(context);

        }
    }

    /**
     * Rebinds every row after flipping the flag, because a gear button's visibility is only set
     * during binding.
     */
    public void toggleEditMode() {

        editMode = !editMode;


        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vpnList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        VpnSettings vpnSettings = vpnList.get(position);


        // Queried on every bind rather than cached, so the mark always reflects what VpnManager
        // holds at that moment; INVISIBLE below keeps the icon's space reserved.
        String currentVpn = VpnManager.getCurrentVpnName();
        if (vpnSettings.isSelected(currentVpn)) {
            itemHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        itemHolder.nameText.setText(vpnSettings.name);

        bindVpnType(itemHolder, vpnSettings);

        updateSettingVisibility(itemHolder, vpnSettings);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.item_vpn_select, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);

        // The listeners capture the holder rather than a position, because a holder is reused for
        // different rows.
        view.setOnClickListener((it) -> selectVpn(itemHolder, it));
        itemHolder.settingButton.setOnClickListener((it) -> openVpnSettings(itemHolder, it));

        return itemHolder;
    }

    /**
     * Wraps a label in parentheses, e.g. "abc" becomes "(abc)".
     */
    public String wrapLabel(String text) {
        return "(" + text + ")";
    }

    public boolean isEditMode() {
        return editMode;
    }
}
