/*
 * Draws one node of an organization tree as a row and asks for a department's next page on
 * request. The constructor inflates the row, hides the employee-only parts and wires load more.
 * refreshView then takes the node, indents the row by its level and shows the logo only at level
 * 0. The name comes from bindName, which setOrganization and refreshView both call, so either call
 * order ends with the right name. Paging state lives in a ContactRange held by reference, and each
 * load-more click advances it.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.listener.result.OnContactResultListener;
import com.selnotro.atwork.listener.result.OnOrganizationResultListener;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;

import java.util.List;

/**
 * A department row of the organization tree (the first row is the organization's root, with its
 * logo): its name indented by its depth, and "load more", which asks the listener for the
 * department's next page.
 */
public class OrganizationTreeItemView extends RelativeLayout implements ContactTreeItem {

    public final ImageView logoView;
    private final TextView nameView;
    private final View levelView;
    private final TextView loadMoreView;
    private Organization organization;
    /**
     * Held by reference, so moving it forward here is seen by the code that passed it in through
     * the constructor or setCurrentRange.
     */
    private ContactRange currentRange;
    /**
     * The node last bound through refreshView; while it is null, bindName writes nothing.
     */
    private OrganizationResult department;
    private OrganizationResult rootResult;
    private OnOrganizationResultListener listener;
    private boolean suggestiveHideMe;

    public OrganizationTreeItemView(Context context, Organization organization, ContactRange currentRange) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_organization_child, this);
        logoView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        levelView = view.findViewById(R.id.employee_level);
        loadMoreView = view.findViewById(R.id.load_more);
        // These parts of the row layout are hidden here and not shown again by this class.
        view.findViewById(R.id.employee_contact_group).setVisibility(GONE);
        view.findViewById(R.id.tv_mobile).setVisibility(GONE);
        view.findViewById(R.id.org_contact_select).setVisibility(GONE);
        loadMoreView.setOnClickListener(v -> onLoadMoreClick());
        this.organization = organization;
        this.currentRange = currentRange;
    }

    /** The next page of the department's rows, from where the shared range stands. */
    private void onLoadMoreClick() {
        ContactRange range = new ContactRange();
        // The held range moves forward one page before the request is built. With skip 0 and limit
        // 20, the first click asks for skip 20, limit 20, and the next for skip 40, limit 20.
        currentRange.setSkip(currentRange.getSkip() + currentRange.getLimit());
        range.setSkip(currentRange.getSkip());
        range.setLimit(currentRange.getLimit());
        // Both listener (from setListener) and department (from refreshView) are used as they
        // stand at click time, so both must be set before the row can load more.
        listener.onOrganizationResult(department, range);
    }

    public void bindOrganization(Organization organization) {
        this.organization = organization;
    }

    public void setCurrentRange(ContactRange currentRange) {
        this.currentRange = currentRange;
    }

    public void setListener(OnOrganizationResultListener listener, OnContactResultListener employeeListener) {
        this.listener = listener;
    }

    /** Whether the login user is best left out of what this department picks. */
    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.suggestiveHideMe = suggestiveHideMe;
    }

    /** Passing true hides the load-more entry; false shows it. */
    public void setLoadMoreVisible(boolean hidden) {
        loadMoreView.setVisibility(hidden ? GONE : VISIBLE);
    }

    /** The organization's root node, whose row shows the organization's name. */
    public void setOrganization(OrganizationResult rootResult) {
        this.rootResult = rootResult;
        bindName();
    }

    @Override
    public void refreshView(ContactModel model, boolean selectMode, UserSelectActivity.SelectAction action,
                            List<ShowListItem> showListItems, List<String> disabledUserIds) {
        // The cast limits this row to OrganizationResult nodes; any other ContactModel throws
        // ClassCastException.
        department = (OrganizationResult) model;
        bindName();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indent grows with depth. At level 2 and density 3.0 the left margin is 2 × 3.0 × 1.5
        // = 9 px; at level 0 it is 0.
        params.setMargins((int) (model.level * DensityUtil.density * 1.5), 0, 0, 0);
        levelView.setLayoutParams(params);
        logoView.setVisibility(0 == model.level ? VISIBLE : GONE);
    }

    private void bindName() {
        if (null == department) {
            return;
        }
        // The organization's name shows only when the bound node is the very same instance as the
        // root (reference equality) and that name is not null. Otherwise the department's own name
        // shows.
        boolean root = null != rootResult && rootResult == department && null != organization && null != organization.name;
        nameView.setText(root ? organization.name : department.name);
    }
}
