/*
 * List screen that shows the VPN entries from VpnManager through a VpnAdapter and switches the
 * adapter into and out of edit mode. onViewCreated builds the adapter before registering
 * listeners, so the edit button always finds it set. After each toggle the edit button's text and
 * the title follow the adapter's mode. Whether the list or the empty message shows is decided
 * once, when the list is set up.
 */
package com.selnotro.atwork.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.vpn.adapter.VpnAdapter;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

import java.util.List;

public class VpnListFragment extends BaseFragment {

    private TextView editButton;
    private ImageView backButton;
    private TextView titleText;
    private RecyclerView vpnRecycler;
    private TextView emptyText;
    private VpnAdapter vpnAdapter;

    private void setupList() {

        titleText.setText(R.string.title_select_vpn);

        editButton.setText(R.string.edit);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The list is handed to the adapter by reference, and nothing here reloads it afterwards.
        List<VpnSettings> vpnList = VpnManager.getVpnSettingsList();

        vpnAdapter = new VpnAdapter(getActivity(), vpnList);

        vpnRecycler.setLayoutManager(layoutManager);
        vpnRecycler.setAdapter(vpnAdapter);


        // Chosen after the adapter is attached: an empty list shows only the empty message,
        // otherwise only the list is shown.
        if(ListUtils.isEmpty(vpnList)) {

            vpnRecycler.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {

            vpnRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void onEditClick(View view) {

        vpnAdapter.toggleEditMode();

        // Reads the mode after toggling, so the first tap shows cancel and the edit title, and a
        // second tap restores edit and the select title.
        if (vpnAdapter.isEditMode()) {
            editButton.setText(R.string.cancel);
            titleText.setText(R.string.title_edit_vpn);

        } else {
            editButton.setText(R.string.edit);
            titleText.setText(R.string.title_select_vpn);

        }
    }

    private void registerListener() {

        // The title bar back button runs onBackPressed, which closes the screen.
        backButton.setOnClickListener((view) -> onBackPressed());

        editButton.setOnClickListener((view) -> onEditClick(view));
    }

    @Override
    protected boolean onBackPressed() {

        finish();
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vpn_list, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupList must run before registerListener, because onEditClick dereferences vpnAdapter.
        setupList();

        registerListener();
    }

    @Override
    protected void bindViews(View v) {

        editButton = (TextView) v.findViewById(R.id.title_bar_common_right_text);
        backButton = (ImageView) v.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) v.findViewById(R.id.title_bar_common_title);
        vpnRecycler = (RecyclerView) v.findViewById(R.id.rv_vpn_list);
        emptyText = (TextView) v.findViewById(R.id.tv_no_vpn_list);
    }
}
