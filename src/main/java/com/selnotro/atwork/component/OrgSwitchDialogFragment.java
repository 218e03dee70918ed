/*
 * Shows a dialog that lists organizations one row per entry and passes a tapped organization on to
 * a listener. The caller sets the list with setOrganizations and the arguments with putArgs before
 * the fragment is created. onCreate reads the arguments into dataType and title, and onCreateView
 * builds the rows from the stored list. When dataType is 0, each row shows a selected or
 * unselected marker by comparing its orgCode with the current org code; any other value hides the
 * marker. A click hands the org code to VpnManager.ensureVpnForUser, and the listener is notified
 * from the callback given to that call.
 */
package com.selnotro.atwork.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.oct.R;

import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class OrgSwitchDialogFragment extends DialogFragment {

    /**
     * Filled by copying in setOrganizations, so later changes to the caller's list have no effect
     * here. Rows are built from it only once, in onCreateView, so setting it after the view exists
     * does not update the dialog.
     */
    private List<Organization> organizations = new ArrayList<>();
    private LinearLayout switchLayout;
    private OrgSelectListener orgSelectListener;
    private TextView titleView;
    /**
     * 0 means rows show selection markers. It is set from the "data_type" argument in
     * readArguments and stays 0 when no arguments were given.
     */
    private int dataType = 0;
    private String title;

    public void setOrgSelectListener(OrgSelectListener orgSelectListener) {
        this.orgSelectListener = orgSelectListener;
    }

    /**
     * Replaces the current contents rather than appending, so calling it twice keeps only the
     * second list.
     */
    public void setOrganizations(List<Organization> organizationList) {
        this.organizations.clear();
        this.organizations.addAll(organizationList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the platform title bar; the title is shown instead in the layout's own title
        // TextView.
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        // Must run before onCreateView, because initViews reads dataType and title when it builds
        // the rows.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_org_switch, null);
        initViews(v);

        setCancelable(true);
        return v;
    }

    private void initViews(View v) {
        titleView = (TextView) v.findViewById(butterknife.R.id.title);
        switchLayout = (LinearLayout) v.findViewById(R.id.org_switch_layout);


        // This is the current org code for the user; it is compared against each organization's
        // orgCode below.
        String curOrg = PersonalShareInfo.getInstance().getCurrentOrg(getContext());

        for (Organization organization : organizations) {
            OrgSwitchDialogItemView itemView = new OrgSwitchDialogItemView(getContext());
            itemView.setOrgName(organization.getNameI18n(AppContextHolder.getContext()));

            if (dataType == 0) {

                // For example, if the current org is "A" and the list holds A and B, only A's row
                // gets the select image and B's gets the unselected one.
                if (curOrg.equals(organization.orgCode)) {
                    itemView.setSelectImg(R.mipmap.org_switch_select);
                } else {
                    itemView.setSelectImg(R.mipmap.org_switch_no_select);
                }

                itemView.setSelectVisible(View.VISIBLE);
            } else {
                itemView.setSelectVisible(View.GONE);

            }


            switchLayout.addView(itemView);
            // The lambda captures this iteration's organization, so each row reports its own
            // entry.
            itemView.setOnClickListener(v1 -> onOrgItemClick(organization, v1));
        }

        // Skipped when the organization list is empty. The last child is the row added for the last
        // organization.
        if (!organizations.isEmpty()) {
            OrgSwitchDialogItemView itemView = (OrgSwitchDialogItemView) switchLayout.getChildAt(organizations.size() - 1);
            itemView.markAsLastItem();
        }

        titleView.setText(title);
    }


    private void onOrgItemClick(Organization organization, View v) {
        // The listener is not called directly; it runs from the callback handed to the VPN manager
        // together with the org code.
        VpnManager.ensureVpnForUser(organization.orgCode, () -> notifyOrgSelected(organization));
    }

    private void notifyOrgSelected(Organization organization) {
        // A listener must be set before any row is clicked, since it is called without a check.
        orgSelectListener.onOrgSelected(organization);
    }

    /**
     * Stores the values in the fragment's arguments bundle, so they survive fragment recreation
     * and are read back in onCreate.
     */
    public void putArgs(int dataType, String title) {
        Bundle args = new Bundle();
        args.putInt("data_type", dataType);
        args.putString("data_title", title);

        setArguments(args);
    }

    /**
     * With no arguments, dataType stays 0 and title stays null, so the title view is given null
     * text.
     */
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            dataType = args.getInt("data_type", 0);
            title = args.getString("data_title");
        }
    }

    public interface OrgSelectListener {
        void onOrgSelected(Organization organization);
    }
}
