/*
 * Shows an organization tree as ContactModel rows, each drawn as an organization row or an
 * employee row depending on the item's type. The caller sets up shared state beforehand: the
 * organization, its loaded result, the current ContactRange used for paging, listeners for
 * organization and employee results, and the selection settings. getView hands all of this to each
 * row. Whether a row's load-more control shows is worked out from the range's offsets and counts
 * and from the item's isLast and isLoadCompleted flags. Rows live in ArrayAdapter's own storage,
 * while the items field is a separate list passed to each row's onContactSelected.
 */
package com.selnotro.atwork.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.listener.result.OnContactResultListener;
import com.selnotro.atwork.listener.result.OnOrganizationResultListener;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.contact.component.ContactSelectListener;
import com.selnotro.atwork.modules.contact.component.EmployeeTreeItemView;
import com.selnotro.atwork.modules.contact.component.OrganizationTreeItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.List;

public class OrganizationTreeAdapter extends ArrayAdapter<ContactModel> {

    private Context context;

    private Organization organization;
    private OnOrganizationResultListener listener;
    private OnContactResultListener employeeListener;
    private ContactRange currentRange;
    private OrganizationResult organizationResult;
    private boolean selectedMode;
    private UserSelectActivity.SelectAction selectAction;
    private List<String> notAllowedContacts;
    private List<ShowListItem> items;
    private boolean selectionDisabled = false;
    private boolean suggestiveHideMe;

    public OrganizationTreeAdapter(Context context, boolean selectedMode, UserSelectActivity.SelectAction selectAction, Organization organization, OnOrganizationResultListener organizationListener, OnContactResultListener employeeListener) {
        // Starts with no rows; they are added through ArrayAdapter's add methods.
        super(context, 0);
        this.context = context;
        this.selectedMode = selectedMode;
        this.selectAction = selectAction;
        this.organization = organization;
        this.listener = organizationListener;
        this.employeeListener = employeeListener;
    }

    public List<String> getNotAllowedContacts() {
        return notAllowedContacts;
    }

    public List<ShowListItem> getItems() {
        return this.items;
    }

    /**
     * Refreshes the list so organization rows rebind to the new organization.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;

        notifyDataSetChanged();
    }

    public void setOrganizationResult(OrganizationResult organizationResult) {
        this.organizationResult = organizationResult;
    }

    /**
     * getView reads the range without a null check, so it has to be set before the list draws.
     */
    public void setCurrentRange(ContactRange currentRange) {
        this.currentRange = currentRange;
    }

    public void setNotAllowedContacts(List<String> notAllowedContacts) {
        this.notAllowedContacts = notAllowedContacts;
    }

    public void setItems(List<ShowListItem> items) {
        this.items = items;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Organization items are type 1 and every other type is 0, matching the two view types
     * declared above.
     */
    @Override
    public int getItemViewType(int position) {
        ContactModel info = getItem(position);

        if (!ContactModel.ContactType.Organization.equals(info.type())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactModel info = getItem(position);


        // New views receive the organization and range when created; reused views have them set
        // again below.
        if (convertView == null) {
            if (1 == getItemViewType(position)) {
                convertView = new OrganizationTreeItemView(context, organization, currentRange);
            } else {
                convertView = new EmployeeTreeItemView(context, currentRange);
            }
        }

        // The branch is chosen by the view's class, not by the position's type, so each view is
        // set up according to what it is.
        if(convertView instanceof OrganizationTreeItemView) {
            final OrganizationTreeItemView organizationTreeItemView = (OrganizationTreeItemView) convertView;
            organizationTreeItemView.bindOrganization(organization);
            organizationTreeItemView.setCurrentRange(currentRange);

            organizationTreeItemView.setListener(listener, employeeListener);
            organizationTreeItemView.setSuggestiveHideMe(suggestiveHideMe);
            // Only the row at position 0 loads the organization logo into its logo view.
            if(0 == position) {
                ImageLoader.displayImage(organization.logo, organizationTreeItemView.logoView, ImageLoader.getDefaultOptions());
            }

            // Load more is shown by default and hidden only in the case below, so a recycled row
            // does not keep an earlier hidden state.
            organizationTreeItemView.setLoadMoreVisible(true);
            organizationTreeItemView.setOrganization(organizationResult);


            // Rows inside the loaded organization window never stay last: with offset 0 and count
            // 10, positions 0 to 9 have isLast cleared. The flag is written on the item itself, so
            // the change outlasts this draw.
            if(currentRange.getOrgOffset() + currentRange.getOrgCount() > position) {
                info.isLast = false;
            }

            // Load more is hidden only for a last item that is not fully loaded, and only while
            // the organization offset is 0.
            if(info.isLast && !info.isLoadCompleted) {
                if(0 == currentRange.getOrgOffset()) {
                    organizationTreeItemView.setLoadMoreVisible(false);
                }
            }


        }

        if (convertView instanceof EmployeeTreeItemView) {
            EmployeeTreeItemView employeeTreeItemView = (EmployeeTreeItemView) convertView;

            employeeTreeItemView.setListener(employeeListener);
            employeeTreeItemView.setLoadMoreVisible(true);
            employeeTreeItemView.setCurrentRange(currentRange);

            // Same window check for employees: with offset 20 and count 10, every position below
            // 30 has isLast cleared.
            if (currentRange.getEmployeeOffset() + currentRange.getEmployeeCount() > position) {
                info.isLast = false;
            }

            // Unlike organization rows, a last employee item that is not fully loaded hides load
            // more whatever the offset.
            if (info.isLast && !info.isLoadCompleted) {
                employeeTreeItemView.setLoadMoreVisible(false);
            }
        }

        // The cast expects both row view classes to implement ContactSelectListener. Disabled
        // selection passes false while keeping selectedMode stored.
        if(selectionDisabled) {
            ((ContactSelectListener)convertView).onContactSelected(info, false, selectAction, items, notAllowedContacts);

        } else {
            ((ContactSelectListener)convertView).onContactSelected(info, selectedMode, selectAction, items, notAllowedContacts);
        }

        return convertView;
    }

    /**
     * Like setOrganization, this refreshes the list straight away; the other setters only store
     * their values.
     */
    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
        this.notifyDataSetChanged();
    }

    /**
     * Stored only; it takes effect the next time rows are drawn.
     */
    public void setSelectionDisabled(boolean disabled) {
        this.selectionDisabled = disabled;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.suggestiveHideMe = suggestiveHideMe;
    }
}
