/*
 * Renders one employee node in an organization tree, used both for browsing and for choosing
 * users. refreshView takes a ContactModel that must be an EmployeeResult and stores the selection
 * context. It then updates the select icon, avatar and optional job title, indents the level view
 * by the model's depth and collapses the contact button group. The call, SMS and email buttons
 * either show a toast when the needed field is empty or hand off to AppLaunchUtil; calls go
 * through a confirmation dialog first. The load-more button advances the shared paging range and
 * reports a copy of it to the listener.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult;
import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.listener.result.OnContactResultListener;
import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.ViewUtils;

import java.util.List;

public class EmployeeTreeItemView extends RelativeLayout implements ContactTreeItem {

    /**
     * Static, so it is shared by every instance. 0 means not yet computed, so the dip-to-pixel
     * conversion happens only on the first request.
     */
    private static int cachedSelectedWidth = 0;

    /**
     * Paging state for the list this node belongs to. Load more changes it in place, so any other
     * holder of the same object sees the advanced skip.
     */
    private ContactRange currentRange;

    private View rootView;

    private TextView nameView;

    private TextView mobileView;

    private TextView loadMoreView;

    private TextView levelView;

    private ImageView selectIconView;

    private ViewGroup contactGroup;

    private ImageView avatarView;
    private ImageView callView;
    private ImageView smsView;
    private ImageView emailView;

    private boolean selectMode = false;

    private UserSelectActivity.SelectAction selectAction = null;

    private ContactModel contactModel;

    private EmployeeResult employee;

    private OnContactResultListener listener;

    private List<ShowListItem> showListItems;

    private List<String> disabledUserIds;

    private boolean expanded = false;

    private Context context;

    /**
     * bindListeners must follow initView, because it attaches click handlers to views found during
     * inflation. context is assigned afterwards; the handlers only read it when clicked.
     */
    public EmployeeTreeItemView(Context context, ContactRange currentRange) {
        super(context);
        initView();
        bindListeners();
        this.context = context;
        this.currentRange = currentRange;
        ViewUtils.applyItemStyle(rootView);
    }

    private void bindEmployee(EmployeeResult employee) {
        SessionAvatarHelper.setItemAvatar(avatarView, nameView, employee, true, true);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_organization_child,  this);
        rootView = view.findViewById(R.id.rl_root);
        nameView = view.findViewById(R.id.tv_name);
        mobileView = view.findViewById(R.id.tv_mobile);
        levelView = view.findViewById(R.id.employee_level);
        contactGroup = view.findViewById(R.id.employee_contact_group);
        contactGroup.setVisibility(GONE);
        avatarView = view.findViewById(R.id.iv_avatar);
        callView = view.findViewById(R.id.make_call);
        smsView = view.findViewById(R.id.make_sms);
        emailView = view.findViewById(R.id.make_email);
        loadMoreView = view.findViewById(R.id.load_more);
        selectIconView = view.findViewById(R.id.org_contact_select);
        selectIconView.setVisibility(GONE);
    }

    /**
     * Runs when the dialog's positive button is pressed; the actions argument is not read.
     */
    private void callMobile(AlertDialogActions actions) {

        AppLaunchUtil.makeCall(context, employee.mobile);

    }

    /**
     * An empty mobile shows a toast and no dialog. Otherwise the confirmation text includes the
     * number.
     */
    private void onCallClick(View view) {
        if (StringUtils.isEmpty(employee.mobile)) {
            ToastUtil.showToast(getResources().getString(R.string.personal_info_no_mobile));
            return;
        }

        AtworkAlertDialog callDialog = new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE);
        callDialog.setContentText(getResources().getString(R.string.call_phone, employee.mobile)).setPositiveListener(actions -> callMobile(actions)).show();
    }

    private void onSmsClick(View view) {
        if (StringUtils.isEmpty(employee.mobile)) {
            ToastUtil.showToast(getResources().getString(R.string.personal_info_no_mobile));
            return;
        }
        AppLaunchUtil.sendSms(context, employee.mobile);
    }

    private void onEmailClick(View view) {
        if (StringUtils.isEmpty(employee.email)) {
            ToastUtil.showToast(getResources().getString(R.string.personal_info_no_email));
            return;
        }

        AppLaunchUtil.sendEmail(context, employee.email);
    }

    /**
     * Skip grows by a fixed 100 whatever the limit is. From skip 0, both the shared range and the
     * new range get skip 100 and the current limit. The listener receives the new ContactRange,
     * not currentRange itself.
     */
    private void onLoadMoreClick(View view) {
        ContactRange range = new ContactRange();
        currentRange.setSkip(currentRange.getSkip() + 100);
        range.setSkip(currentRange.getSkip());
        range.setLimit(currentRange.getLimit());

        // setListener must have been called before this button is clicked, since listener is
        // invoked directly.
        listener.onContactResult(employee, range);
    }

    /**
     * In select mode the icon is chosen in this order: out of scope under the SCOPE action gives
     * the disabled icon, then a disabled user id gives the disabled icon, then the selected flag,
     * and otherwise the empty circle.
     */
    private void updateSelectIcon() {
        if (!selectMode) {
            selectIconView.setVisibility(GONE);
        } else {
            selectIconView.setVisibility(VISIBLE);

            // Under SCOPE, an employee not in scope of showListItems returns early, so the
            // disabled list and the selected flag are not consulted.
            if (UserSelectActivity.SelectAction.SCOPE == selectAction && !SessionAvatarHelper.isInScope(employee, showListItems)) {
                selectIconView.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable);
                return;
            }

            // A null disabledUserIds list means no user is disabled.
            if (null != disabledUserIds && disabledUserIds.contains(employee.userId)) {
                selectIconView.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable);
            } else if (contactModel.selected) {
                selectIconView.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
            } else {
                selectIconView.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
            }
        }
    }


    private void bindListeners() {
        callView.setOnClickListener(view -> onCallClick(view));
        smsView.setOnClickListener(view -> onSmsClick(view));
        emailView.setOnClickListener(view -> onEmailClick(view));
        loadMoreView.setOnClickListener(view -> onLoadMoreClick(view));

    }

    @Override
    public void refreshView(ContactModel model, boolean selectMode, UserSelectActivity.SelectAction action, List<ShowListItem> showListItems, List<String> disabledUserIds) {
        // The cast requires the model to be an EmployeeResult; employee and contactModel then
        // refer to the same object.
        this.employee = (EmployeeResult) model;
        this.showListItems = showListItems;
        this.disabledUserIds = disabledUserIds;
        this.selectMode = selectMode;
        this.selectAction = action;
        this.contactModel = model;
        // All fields are stored before updateSelectIcon, because it reads selectMode,
        // selectAction, showListItems, disabledUserIds and contactModel.
        updateSelectIcon();
        bindEmployee(employee);

        if (AtworkConfig.EMPLOYEE_CONFIG.showJobTitle()) {
        	mobileView.setText(employee.getJobTitle());
        	mobileView.setVisibility(VISIBLE);
		} else {
			mobileView.setVisibility(GONE);
		}

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 级别增加偏移量
        params.setMargins((int) (model.level * DensityUtil.density * 1.5), 0, 0, 0);
        levelView.setLayoutParams(params);

        //设置默认为收缩状态
        collapse();

    }

    /**
     * 收缩
     */
    public void collapse() {
        // Hides the call, SMS and email buttons and records the collapsed state in expanded.
        contactGroup.setVisibility(View.GONE);
        expanded = false;
    }

    /**
     * The argument means hidden: true sets the load-more button to GONE, and false shows it.
     */
    public void setLoadMoreVisible(boolean hidden) {
        int visible = hidden ? View.GONE : View.VISIBLE;

        loadMoreView.setVisibility(visible);
    }

    /**
     * Returns the 10dp selection indent in pixels while select mode is on, and 0 otherwise.
     */
    public int getSelectedModeWidth() {
        if (0 == cachedSelectedWidth) {
            cachedSelectedWidth = DensityUtil.dip2px(10.0F);
        }

        return selectMode ? cachedSelectedWidth : 0;
    }


    /**
     * Replaces the paging range that load more advances and copies.
     */
    public void setCurrentRange(ContactRange currentRange) {
        this.currentRange = currentRange;
    }

    public void setListener(OnContactResultListener listener) {
        this.listener = listener;
    }

}
