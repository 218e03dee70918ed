/*
 * Builds a vertical list of an employee's contact details from a list of data schemas, with one
 * row for each schema that has a non-empty value the viewer may see. setData stores the employee,
 * clears the container and passes each schema to addSchemaItem. addSchemaItem reads either a basic
 * property or a property record and hands the text to addInfoItem or addWrappedInfoItem. Those two
 * apply the friend-only visibility rule and bind phone, SMS or email actions through the fragment
 * or the activity. Afterwards a colleague-circle entry may be added for a friend or the login
 * user, and a watermark may be drawn over the container.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.feature.colleaguecircle.launcher.ColleagueCircleLauncher;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.FriendManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.EmployeeInfoUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtils;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoPagerView extends LinearLayout {

    /**
     * Inflates the layout, creates the rows and hosts email actions.
     */
    private Activity activity;

    private LinearLayout itemContainer;

    /**
     * Set by setData; the visibility checks and getViewTitle read it, so no rows can be built
     * before it is assigned.
     */
    private Employee employee;

    /**
     * Hosts phone and SMS actions; it is assigned after initViews, which does not use it.
     */
    private Fragment fragment;

    private TextView titleView;

    public PersonInfoPagerView(Activity activity, Fragment fragment) {
        super(activity);
        this.activity = activity;

        // activity must already be set here because initViews inflates through it.
        initViews();

        this.fragment = fragment;

    }

    private void addColleagueView(Employee employee) {
        ContactReadColleagueItemView colleagueView = new ContactReadColleagueItemView(getContext());
        itemContainer.addView(colleagueView);

        // A click opens the colleague-circle detail for this employee's user, domain, username and
        // org.
        colleagueView.setOnClickListener((v) -> {
            openColleague(employee, v);
        });
    }

    /**
     * Picks the tap action by schema type, compared case-insensitively. Mobile numbers get the
     * SMS-capable fragment binding, landlines the plain fragment binding and email the activity
     * binding. Any other type only has its value colour reset.
     */
    private void bindInfoAction(ContactInfoItemView contactInfoItemView, DataSchema schema, String value) {
        if (Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(schema.type)) {
            contactInfoItemView.bindForFragmentWithSms(fragment, value);

        } else if (Employee.InfoType.TEL_PHONE.equalsIgnoreCase(schema.type)) {
            contactInfoItemView.bindForFragment(fragment, value);

        } else if (Employee.InfoType.EMAIL.equalsIgnoreCase(schema.type)) {
            contactInfoItemView.bindForActivity(activity, value);

        } else {
            contactInfoItemView.resetValueColor();
        }
    }

    /**
     * Adds a full-width row. A row whose visible range is FRIEND is skipped unless the employee is
     * a friend or the login user; every other range passes.
     */
    private void addInfoItem(DataSchema schema, String value) {
        // fields limited to friends are only shown to friends or to the user himself
        if (!"FRIEND".equalsIgnoreCase(schema.mVisibleRange)
                || FriendManager.getInstance().containsFriend(employee.userId)
                || UserManager.getInstance().isLoginUser(employee.userId)) {
            ContactInfoItemView contactInfoItemView = new ContactInfoItemView(activity);
            contactInfoItemView.setInfoData(schema, value);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.addView(contactInfoItemView, params);
            bindInfoAction(contactInfoItemView, schema, value);
        }

    }

    /**
     * A null record gives empty content and no row. For DATE schemas a stored "0" means no date,
     * so it becomes "" and nothing is added.
     */
    private void addRecordItem(EmployeePropertyRecord record, DataSchema schema) {
        String content = "";
        if (null != record) {
            content = record.value;
            if (Employee.InfoType.DATE.equalsIgnoreCase(schema.type) && !StringUtils.isEmpty(content) && 0 == Long.valueOf(content)) {
                content = "";
            }
        }

        if (!StringUtils.isEmpty(content)) {
            addWrappedInfoItem(schema, content);
        }
    }

    /**
     * Applies the same visibility rule as addInfoItem as an early return, but sizes the row to its
     * content; property-record values use this path.
     */
    private void addWrappedInfoItem(DataSchema schema, String value) {
        // fields limited to friends are only shown to friends or to the user himself
        if ("FRIEND".equalsIgnoreCase(schema.mVisibleRange)
                && !FriendManager.getInstance().containsFriend(employee.userId)
                && !UserManager.getInstance().isLoginUser(employee.userId)) {
            return;
        }
        ContactInfoItemView contactInfoItemView = new ContactInfoItemView(activity);
        contactInfoItemView.setInfoData(schema, value);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainer.addView(contactInfoItemView, params);
        bindInfoAction(contactInfoItemView, schema, value);
    }

    /**
     * Inflates the shared tab layout into this view itself and hides that layout's title view.
     */
    private void initViews() {
        View rootLayout = LayoutInflater.from(activity).inflate(R.layout.tab_layout_item, this);
        itemContainer = (LinearLayout) rootLayout.findViewById(R.id.tab_item_layout);

        this.titleView = rootLayout.findViewById(R.id.my_account_logout);
        titleView.setVisibility(GONE);
    }

    private void openColleague(Employee employee, View v) {
        ColleagueCircleLauncher.openDetail(activity, employee.userId, employee.domainId, employee.username, employee.orgCode);
    }

    /**
     * Avatar and schemas with no property never produce a row. Basic properties are read straight
     * from the employee; all others come from the employee's property record matching the schema's
     * property and id.
     */
    private void addSchemaItem(DataSchema schema) {

        if (null == schema.mProperty || "avatar".equals(schema.mProperty)) {
            return;
        }

        if (!EmployeeInfoUtils.isBasicProperty(schema.mProperty)) {

            EmployeePropertyRecord employeePropertyRecord = EmployeeInfoUtils.getPropertyRecord(employee, schema.mProperty, schema.mId);
            addRecordItem(employeePropertyRecord, schema);

        } else {
            Object data = EmployeeInfoUtils.getPropertyValue(schema.mProperty, employee);
            String value = "";

            // Positions add no row when the position config hides them or the list is empty;
            // otherwise the employee's composed position text is shown instead of the raw list.
            if ("positions".equalsIgnoreCase(schema.mProperty)) {
                List positions = (List) data;
                if (AtworkConfig.POSITION_CONFIG.isShowPosition() && !ListUtils.isEmpty(positions)) {
                    value = employee.getPositionThreeShowStr();
                } else {
                    return;
                }
            } else if ("gender".equalsIgnoreCase(schema.mProperty)) {
                if (null != data) {
                    value = String.valueOf(data);
                }

                // A gender of "unknown", in any letter case, counts as missing.
                if ("unknown".equalsIgnoreCase(value)) {
                    value = "";
                }
            } else {
                if (null != data) {
                    value = String.valueOf(data);
                }
            }

            // Example: a DATE property holding 0 gives the value "0", which is turned into "", so
            // no row is added.
            if (Employee.InfoType.DATE.equalsIgnoreCase(schema.type) && !StringUtils.isEmpty(value) && 0 == Long.valueOf(value)) {
                value = "";
            }

            if (!StringUtils.isEmpty(value)) {
                addInfoItem(schema, value);
            }
        }

    }

    /**
     * A global config that makes org info always viewable overrides the account's per-org
     * permission.
     */
    private boolean canViewOrgInfo() {
        if (AtworkConfig.ORG_INFO_CONFIG.isAlwaysViewable()) {
            return true;
        }
        return AccountManager.getInstance().canViewOrgInfo(employee.orgCode);
    }

    private void showOrgInfo(Employee employee) {
        // A watermark setting of "none" for the employee's org, in any letter case, turns the
        // watermark off.
        if ("none".equalsIgnoreCase(AccountManager.getInstance().getWatermarkSetting(employee.orgCode))) {
            return;
        }

        WatermarkUtils.showUserWatermark(AppContextHolder.getAppContext(), itemContainer, employee.orgCode);
    }

    /**
     * Call this only after setData has stored an employee whose orgInfo is set; otherwise it
     * throws NullPointerException.
     */
    public String getViewTitle() {
        return employee.orgInfo.name;
    }

    public void setData(Employee employee, List<DataSchema> dataSchemas) {
        this.employee = employee;

        // Copies the schemas, so later changes to the caller's list do not affect the loop below.
        List<DataSchema> dataSchemaList = new ArrayList<>();

        if (!ListUtils.isEmpty(dataSchemas)) {
            dataSchemaList.addAll(dataSchemas);
        }

        // On a null employee or an empty schema list the method returns before clearing, so rows
        // from an earlier call stay on screen even though employee has already been replaced.
        if (null == employee || ListUtils.isEmpty(dataSchemaList)) {
            return;
        }

        // Clearing first stops repeated setData calls from stacking duplicate rows.
        itemContainer.removeAllViews();

        for (int i = 0; i < dataSchemaList.size(); i++) {
            DataSchema dataSchema = dataSchemaList.get(i);
            addSchemaItem(dataSchema);
        }

        boolean canShowOrgInfo = canViewOrgInfo();

        // Without org-info permission the colleague entry is skipped, but the watermark step still
        // runs.
        if (!canShowOrgInfo) {
            showOrgInfo(employee);
            return;
        }

        // The colleague-circle entry follows the same friend-or-self rule as the FRIEND-range
        // fields.
        if (FriendManager.getInstance().containsFriend(employee.userId) || UserManager.getInstance().isLoginUser(employee.userId)) {
            addColleagueView(employee);
        }

        showOrgInfo(employee);
    }

}
