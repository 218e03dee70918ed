/*
 * Shows one labeled field of a contact profile and, once bound, makes the value actionable. A
 * setInfoData overload fills the label and value, converting date fields from a numeric value into
 * a formatted date. A separate bind method then colors the value with the skin secondary color and
 * wires its taps: dialing for an activity, or opening the value, an optional SMS button and copy
 * for a fragment. resetValueColor switches the value back to the primary text color but leaves the
 * click handlers in place.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

/**
 *
 * 用户信息item
 *
 */
public class ContactInfoItemView extends LinearLayout {


    private TextView keyView;
    private TextView valueView;
    private TextView smsView;
    private TextView copyView;

    public ContactInfoItemView(Context context) {
        super(context);
        initView(context);

    }

    public ContactInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contactItemView = inflater.inflate(R.layout.item_contact_info, this);
        keyView = contactItemView.findViewById(R.id.contact_info_key);
        valueView = contactItemView.findViewById(R.id.contact_info_value);
        smsView = contactItemView.findViewById(R.id.send_sms_to);
        copyView = contactItemView.findViewById(R.id.copy);
    }

    /**
     * For date fields, value must parse with Long.valueOf, which throws NumberFormatException
     * otherwise. The label comes from KeyboardUtils.getSchemaTitle for the schema.
     */
    public void setInfoData(DataSchema item, String value) {
        String formatedValue = value;

        if(Employee.InfoType.DATE.equalsIgnoreCase(item.type)){
            formatedValue = DateTimeUtil.formatDate(Long.valueOf(value),
                    DateTimeUtil.getDateFormatPattern(AppContextHolder.getAppContext()));
        }

        keyView.setText(KeyboardUtils.getSchemaTitle(item));
        valueView.setText(formatedValue);
    }

    /**
     * Same date handling as the two-argument overload, but the label is the caller's fieldLabel
     * instead of one derived from the schema.
     */
    public void setInfoData(DataSchema schema, String fieldLabel, String value) {
        String beFormatValue = value;
        if (Employee.InfoType.DATE.equalsIgnoreCase(schema.type)) {
            beFormatValue = DateTimeUtil.formatDate(Long.valueOf(value), DateTimeUtil.getDateFormatPattern(AppContextHolder.getAppContext()));
        }

        valueView.setText(beFormatValue);
        keyView.setText(fieldLabel);
    }

    /**
     * Value taps end here: the value is handed to AppLaunchUtil.openValue with this view's
     * context.
     */
    private void handleValueClick(Fragment owner, String systemPersonalKey) {
        AppLaunchUtil.openValue(getContext(), systemPersonalKey);
    }

    private void onValueClick(Fragment attachFragment, String value, View view) {
        handleValueClick(attachFragment, value);
    }

    /**
     * An empty or null value shows the no-mobile toast instead of launching SMS; otherwise the
     * fragment's activity is used to send it.
     */
    private void onSmsClick(String value, Fragment attachFragment, View view) {
        if(TextUtils.isEmpty(value)) {
            ToastUtil.showToastMessage(getResources().getString(R.string.personal_info_no_mobile));
        } else {
            AppLaunchUtil.sendSms(attachFragment.getActivity(), value);
        }
    }

    private int getPrimaryText() {
        return SkinResources.getColor(getContext(), R.color.skin_primary_text);
    }

    private int getSecondaryText() {
        return SkinResources.getColor(getContext(), R.color.skin_secondary);
    }

    private void bindValueClick(Fragment attachFragment, String value) {
        valueView.setOnClickListener(view -> onValueClick(attachFragment, value, view));
    }

    /**
     * Makes the copy button visible. On tap, it puts value on the clipboard of the given activity
     * and confirms with a toast.
     */
    private void bindCopyAction(Activity activity, String value) {
        copyView.setVisibility(VISIBLE);
        copyView.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(value);

            ToastUtil.showToastMessage(activity.getString(R.string.copy_success));
        });
    }

    /**
     * In the activity variant, value taps dial the number, and the SMS button keeps whatever
     * visibility it already had.
     */
    public void bindForActivity(Activity owner, String value) {
        valueView.setTextColor(getSecondaryText());
        valueView.setOnClickListener(view -> {
            AppLaunchUtil.dialPhone(owner, value);
        });

        bindCopyAction(owner, value);
    }

    /**
     * Unlike bindForFragment, this shows the SMS button. Both use the fragment's activity for
     * copying, so the fragment must be attached when binding.
     */
    public void bindForFragmentWithSms(Fragment attachFragment, String value) {
        valueView.setTextColor(getSecondaryText());
        bindValueClick(attachFragment, value);

        smsView.setVisibility(VISIBLE);
        smsView.setOnClickListener(view -> onSmsClick(value, attachFragment, view));

        bindCopyAction(attachFragment.getActivity(), value);

    }

    public void bindForFragment(Fragment attachFragment, final String value) {
        valueView.setTextColor(getSecondaryText());
        bindValueClick(attachFragment, value);

        smsView.setVisibility(GONE);

        bindCopyAction(attachFragment.getActivity(), value);

    }

    /**
     * Only the text color is reset; listeners and button visibility set by a bind method remain.
     */
    public void resetValueColor(){
        valueView.setTextColor(getPrimaryText());

    }
}
