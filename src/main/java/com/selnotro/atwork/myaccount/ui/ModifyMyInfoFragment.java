/*
 * Edits a single profile value on one screen and saves it to the server. The arguments choose the
 * mode: with intent_type true it edits an employee field described by a DataSchema and saves it
 * through EmployeeApi. Otherwise it edits a UserSchemaSettingItem (name, email, phone, gender or
 * birthday) and saves it through UserManager. onViewCreated wires the listeners, reads the
 * arguments and then shows the text, radio or date-picker layout that matches the field's type.
 * Tapping the right-hand title text validates that layout's input, shows a loading dialog and
 * sends the update; success hides the keyboard and closes the page, while failure leaves it open.
 */
package com.selnotro.atwork.myaccount.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.employee.EmployeeApi;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks.ActionCallback;
import com.selnotro.atwork.api.sdk.user.model.EmployeeInfoBody;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.domain.UserSchemaSettingItem;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Calendar;

public class ModifyMyInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ModifyMyInfoFragment.class.getSimpleName();

    /**
     * Kept from onAttach and used for strings, radio buttons, keyboard calls and API calls.
     */
    private Activity activity;

    private ImageView backView;
    private TextView titleView;
    private TextView rightTextView;

    private RelativeLayout modifyTextLayout;
    private RelativeLayout radioLayout;
    private RelativeLayout datePickerLayout;

    private RadioGroup radioGroup;

    private ImageView clearButton;

    private EditText editText;
    private DatePicker datePicker;

    /**
     * Filled only for a user-setting gender field, with the localized male and female labels;
     * these labels, not male/female keys, become the radio values.
     */
    private String[] genderOptions;
    /**
     * Compared with StringUtils.getCharLength, not String.length().
     */
    private int maxNameLength = 40; //角色昵称最多输入字符数

    private LoadingDialog2 loadingDialog;

    /**
     * Set only in user-setting mode, while dataSchema and employee are set only in schema mode, so
     * which group is used follows fromDataSchema.
     */
    private UserSchemaSettingItem settingItem;
    private Employee employee;
    private DataSchema dataSchema;
    /**
     * The value passed in the arguments. It fills the editor, picks the checked radio button, or,
     * for dates, holds epoch milliseconds as text.
     */
    private String originalValue;
    /**
     * Maps each added RadioButton's view id to the option string it stands for; the submit methods
     * read the checked id back through it.
     */
    private SparseArray<String> radioValues = new SparseArray<String>();

    /**
     * Read from the intent_type argument in initData. It decides between schema and user-setting
     * handling in display, validation, titles and saving.
     */
    private boolean fromDataSchema = false;

    /**
     * Header text for user-setting mode. It stays empty for name, and formatTitleRes then falls
     * back to the setting's own name.
     */
    private String title = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_my_info, container, false);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                KeyboardUtils.hideKeyboard(activity, editText);
                finish();
                break;
            case R.id.title_bar_common_right_text:
                // The right-hand title text acts as the save button.
                if (fromDataSchema) {
                    submitDataSchema();
                } else {
                    submitSettingItem();
                }
                break;
            case R.id.modify_tel_cancelBtn:
                // Clearing the text fires the TextWatcher, which may hide this button and grey out
                // the save text.
                editText.setText("");
                break;
        }
    }

    private void closePage() {
        finish();
    }

    private void onRadioChecked(RadioGroup group, int checkedId) {
        // Any selection restores the save text to the primary color after the radio setup greyed
        // it out.
        rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
    }

    private void normalizeGenderOptions() {
        // A user-setting gender field gets localized labels as options. A schema gender field with
        // no options gets the keys male and female added to the passed DataSchema itself.
        if (!fromDataSchema && "gender".equals(settingItem.getProperty())) {
            genderOptions = new String[]
                    {
                            getString(R.string.male), getString(R.string.female)
                    };
        } else if (fromDataSchema && "gender".equalsIgnoreCase(dataSchema.mProperty) && ListUtils.isEmpty(dataSchema.mOptions)) {
            dataSchema.mOptions = new ArrayList<>();

            dataSchema.mOptions.add("male");
            dataSchema.mOptions.add("female");
        }
    }

    private void showClearButton() {
        // A custom_asd schema field never shows the clear button.
        if (isCustomField()) {
            return;
        }

        clearButton.setVisibility(View.VISIBLE);
    }

    private boolean isCustomField() {
        return dataSchema != null && "custom_asd".equalsIgnoreCase(dataSchema.mProperty);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. Listeners attach to the views found in findViews, the arguments are read
        // next, and only then is the field shown, since each show method relies on the mode and
        // values that initData sets.
        registerListener();
        initData();

        if (fromDataSchema) {
            showDataSchemaField();
        } else {
            showUserSettingField();
        }
    }

    private boolean isValidByInfoType(String content) {
        // Both phone types use the phone check and EMAIL uses the email check; any other type
        // accepts every value.
        return Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(dataSchema.type) ? MobileFormatUtil.isValidPhone(content)
                : Employee.InfoType.TEL_PHONE.equalsIgnoreCase(dataSchema.type) ? MobileFormatUtil.isValidPhone(content)
                : Employee.InfoType.EMAIL.equalsIgnoreCase(dataSchema.type) ? MobileFormatUtil.isValidEmail(content) : true;
    }

    private boolean isValidByItemKey(String content) {
        // Only the phone and email settings are checked; every other property is accepted.
        return "phone".equals(settingItem.getProperty()) ? MobileFormatUtil.isValidPhone(content)
                : "email".equals(settingItem.getProperty()) ? MobileFormatUtil.isValidEmail(content) : true;
    }

    private void configureInputType() {
        // Phone fields get a phone keyboard and a key listener that accepts only digits and '-',
        // so '010-1234' can be typed but '+' or spaces cannot. Email and plain text fields are
        // left as they are.
        if (!fromDataSchema && "phone".equals(settingItem.getProperty())) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        } else if (fromDataSchema) {
            if (Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(dataSchema.type) ||
                    Employee.InfoType.TEL_PHONE.equalsIgnoreCase(dataSchema.type)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
            }
        }
    }

    private void showUserSettingField() {
        // name, email and phone share the text editor; name keeps an empty title.
        if ("name".equals(settingItem.getProperty()) ||
                "email".equals(settingItem.getProperty()) ||
                "phone".equals(settingItem.getProperty())) {

            if ("email".equals(settingItem.getProperty())) {
                title = getString(R.string.email);
            }
            if ("phone".equals(settingItem.getProperty())) {
                title = getString(R.string.auth_phone_name);
            }

            modifyTextLayout.setVisibility(View.VISIBLE);
            editText.setText(originalValue);
            // originalValue must be non-null here; the caret is placed after its last character.
            editText.setSelection(originalValue.length());
            editText.setHint(formatTitleRes(R.string.please_input_modify_info));
            configureInputType();
            // An empty starting value hides the clear button that initData may have shown.
            if (TextUtils.isEmpty(originalValue)) {
                clearButton.setVisibility(View.GONE);
            } else {
                showClearButton();
            }

            editText.requestFocus();
            // Focus is requested now, and the keyboard is shown 300 ms later through the
            // EditText's message queue.
            editText.postDelayed((() -> showKeyboardForUserSetting()), 300);
        } else if ("gender".equals(settingItem.getProperty())) {
            radioLayout.setVisibility(View.VISIBLE);
            // The save text starts grey and turns primary once a button is checked, through
            // onRadioChecked.
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));

            title = getString(R.string.sex);

            for (String option : genderOptions) {
                RadioButton button = new RadioButton(activity);

                // This check is always true in this branch, and any option that is not the male
                // label is shown as female.
                if ("gender".equals(settingItem.getProperty())) {
                    if (getString(R.string.male).equalsIgnoreCase(option)) {
                        button.setText(R.string.male);
                    } else {
                        button.setText(R.string.female);
                    }
                } else {
                    button.setText(option);
                }

                // The button is added before its id is read. RadioGroup gives a child without an
                // id a generated one when it is added, and that id is the key in radioValues.
                radioGroup.addView(button);

                // Recolors every button added so far, so each new one gets the primary text color.
                applyRadioTextColor();

                // The comparison ignores case, so the stored value must match the option's text to
                // be preselected.
                if (originalValue.equalsIgnoreCase(option)) {
                    button.setChecked(true);
                }
                radioValues.put(button.getId(), option);
            }
        } else if ("birthday".equals(settingItem.getProperty())) {
            title = getString(R.string.birthday);

            datePickerLayout.setVisibility(View.VISIBLE);
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));

            try {

                // originalValue holds epoch milliseconds, which are formatted as yyyy-MM-dd and
                // split. DatePicker months count from 0, so '1990-05-17' becomes init(1990, 4,
                // 17). An empty or null value throws NumberFormatException, its stack trace is
                // printed, and the picker keeps its default date.
                long timestamp = Long.parseLong(originalValue);
                String date = DateTimeUtil.getTimeString(timestamp, "yyyy-MM-dd");
                String[] valueArray = date.split("-");
                int year = Integer.valueOf(valueArray[0]);
                int month = Integer.valueOf(valueArray[1]);
                int day = Integer.valueOf(valueArray[2]);

                datePicker.init(year, month - 1, day, (datePicker, year1, monthOfYear, dayOfMonth) -> {
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Runs for every property, including unrecognized ones, so the title and the save text
        // always appear.
        titleView.setText(title);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getString(R.string.save_common));
    }

    private void registerListener() {
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            String mOldText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (settingItem != null && "name".equals(settingItem.getProperty())) {
                    mOldText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With empty values disallowed, an empty editor greys the save text and hides the
                // clear button; otherwise the text turns primary and the clear button shows,
                // except for custom_asd.
                if (isEmptyValueInvalid(s.toString())) {
                    rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
                    clearButton.setVisibility(View.GONE);
                } else {
                    rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
                    showClearButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    private boolean isEmptyValueInvalid(String text) {
        // True only when the configuration forbids empty values and the text is empty. When
        // empties are allowed, every text passes this check.
        return !AtworkConfig.EMPLOYEE_CONFIG.allowEmptyValue() && TextUtils.isEmpty(text);
    }

    private void showDataSchemaField() {
        if (Employee.InfoType.TEXT.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.EMAIL.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.TEL_PHONE.equalsIgnoreCase(dataSchema.type)) {
            // Same editor setup as the name, email and phone settings.
            modifyTextLayout.setVisibility(View.VISIBLE);
            editText.setText(originalValue);
            editText.setSelection(originalValue.length());
            editText.setHint(formatTitleRes(R.string.please_input_modify_info));
            configureInputType();
            if (TextUtils.isEmpty(originalValue)) {
                clearButton.setVisibility(View.GONE);
            } else {
                showClearButton();
            }

            if (isCustomField()) {
                // custom_asd turns the editor into a multi-line box one third of the screen high,
                // with no gravity and 6 dp of top and bottom padding.
                ViewUtil.setHeight(editText, ScreenUtil.getScreenHeight(activity) / 3);
                editText.setGravity(Gravity.NO_GRAVITY);
                editText.setSingleLine(false);
                editText.setPadding(editText.getPaddingLeft(), DensityUtil.dpToPx(6), editText.getPaddingRight(), DensityUtil.dpToPx(6));
            }

            editText.requestFocus();
            editText.postDelayed((() -> showKeyboardForDataSchema()), 300);
        } else if (Employee.InfoType.RADIO.equalsIgnoreCase(dataSchema.type)) {
            radioLayout.setVisibility(View.VISIBLE);
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));

            // dataSchema.mOptions must be non-null here; for gender it may have been filled by
            // normalizeGenderOptions.
            for (int i = 0; i < dataSchema.mOptions.size(); i++) {
                String option = dataSchema.mOptions.get(i);
                RadioButton button = new RadioButton(activity);

                // For a gender schema the raw options are keys: 'male' shows the male label and
                // any other option shows the female label, while radioValues still keeps the raw
                // key.
                if ("gender".equalsIgnoreCase(dataSchema.mProperty)) {
                    if ("male".equalsIgnoreCase(option)) {
                        button.setText(R.string.male);
                    } else {
                        button.setText(R.string.female);
                    }
                } else {
                    button.setText(option);
                }

                radioGroup.addView(button);

                if (originalValue.equalsIgnoreCase(option)) {
                    button.setChecked(true);
                }
                radioValues.put(button.getId(), option);
            }
        } else if (Employee.InfoType.DATE.equalsIgnoreCase(dataSchema.type)) {
            datePickerLayout.setVisibility(View.VISIBLE);
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));

            try {

                // The date is formatted as year, month and day in that order, separated by '-',
                // before splitting. Only NumberFormatException is caught.
                String date = DateTimeUtil.getTimeString(Long.valueOf(originalValue), "yyyy-MM-dd");
                String[] valueArray = date.split("-");
                int year = Integer.valueOf(valueArray[0]);
                int month = Integer.valueOf(valueArray[1]);
                int day = Integer.valueOf(valueArray[2]);

                // The month is lowered by one for the 0-based DatePicker. The change listener does
                // nothing, because the date is read back from the picker on save.
                datePicker.init(year, month - 1, day, (datePicker, year1, monthOfYear, dayOfMonth) -> {
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Schema mode takes its title from getSchemaTitle, not from the title field.
        titleView.setText(KeyboardUtils.getSchemaTitle(dataSchema));
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getString(R.string.save_common));
    }

    private void initData() {
        if (null != getArguments()) {
            // A missing intent_type reads as false, which selects user-setting mode.
            fromDataSchema = getArguments().getBoolean("intent_type");
            if (fromDataSchema) {
                dataSchema = (DataSchema) getArguments().getSerializable("intent_data_schema");
                employee = getArguments().getParcelable("intent_data_employee");
            } else {
                settingItem = getArguments().getParcelable("intent_data_type");
            }
            // Read in both modes and used unchanged by every show and submit step.
            originalValue = getArguments().getString("intent_data_value");

            normalizeGenderOptions();
            // Shown here, before the layout is chosen; the show methods hide it again when the
            // starting value is empty.
            showClearButton();
        }
    }

    private void finishAfterSave() {
        KeyboardUtils.hideKeyboard(getActivity(), editText);
        // The page closes 200 ms after the keyboard hide request.
        new Handler().postDelayed((() -> closePage()), 200);
    }


    private void showKeyboardForDataSchema() {
        KeyboardUtils.showKeyboard(activity, editText);
    }

    private void showKeyboardForUserSetting() {
        KeyboardUtils.showKeyboard(activity, editText);
    }

    private void submitSettingItem() {
        // Stays empty for an unrecognized property and is then sent as it is.
        String tmpValue = "";

        if ("name".equals(settingItem.getProperty())) {
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_input_modify_info));
                return;
            } else if (StringUtils.getCharLength(content) > maxNameLength) {
                ToastUtil.showToastMessage(getString(R.string.nickname_too_long));
                return;
            } else if (MobileFormatUtil.containsEmoji(content)) {
                ToastUtil.showToastMessage(getString(R.string.not_support_emoji));
                return;
            }
            tmpValue = content;
        } else if ("email".equals(settingItem.getProperty()) || "phone".equals(settingItem.getProperty())) {
            String content = editText.getText().toString();
            // In this mode email and phone may never be empty, whatever the empty-value setting
            // says.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_input_modify_info));
                return;
            } else if (!isValidByItemKey(content)) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_input_right_form));
                return;
            }
            tmpValue = content;
        } else if ("gender".equals(settingItem.getProperty())) {
            int index = radioGroup.getCheckedRadioButtonId();
            // -1 means no button is checked; otherwise the id is looked up in radioValues.
            if (-1 == index) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_radio_modify_info));
                return;
            }
            tmpValue = radioValues.get(index);
        } else if ("birthday".equals(settingItem.getProperty())) {
            Calendar datePickerCalendar = Calendar.getInstance();
            // Calendar.getInstance carries the current time of day, and set(year, month, day)
            // leaves it in place. The saved millis are therefore the picked date at the moment of
            // saving, for example 1990-05-17 at 14:30 local time.
            datePickerCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

            long settingBirthday = datePickerCalendar.getTimeInMillis();
            tmpValue = String.valueOf(settingBirthday);
        }

        final String value = tmpValue;
        updateUserInfo(value);
    }

    private void updateUserInfo(final String value) {
        // A new loading dialog is created for each attempt, and both callbacks dismiss it.
        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.showLoading(formatTitleRes(R.string.updating_contact_info));
        EmployeeInfoBody infoBody = new EmployeeInfoBody();

        // Name goes through updateMyNickname; every other property goes through
        // updateMyProfileField with only the matching body field set.
        if ("name".equals(settingItem.getProperty())) {
            infoBody.name = value;
            UserManager.getInstance().updateMyNickname(activity, settingItem.getProperty(), infoBody, new ActionCallback() {
                @Override
                public void onSuccess() {
                    loadingDialog.dismissLoading();
                    ToastUtil.showToastMessage(formatTitleRes(R.string.update_contact_info_success));
                    finishAfterSave();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    loadingDialog.dismissLoading();
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        } else {
            if ("phone".equals(settingItem.getProperty())) {
                infoBody.phone = value;
            }
            if ("email".equals(settingItem.getProperty())) {
                infoBody.email = value;
            }
            if ("birthday".equals(settingItem.getProperty())) {
                // value is the millis string built in submitSettingItem.
                infoBody.birthday = Long.valueOf(value);
            }
            if ("gender".equals(settingItem.getProperty())) {
                // Radio values here are localized labels, so they are mapped back to the keys male
                // and female; a value that matches neither leaves gender unset.
                if (getString(R.string.male).equalsIgnoreCase(value)) {
                    infoBody.gender = "male";
                }
                if (getString(R.string.female).equalsIgnoreCase(value)) {
                    infoBody.gender = "female";
                }
            }

            UserManager.getInstance().updateMyProfileField(getActivity(), settingItem.getProperty(), infoBody, new ActionCallback() {
                @Override
                public void onSuccess() {
                    loadingDialog.dismissLoading();
                    ToastUtil.showToastMessage(formatTitleRes(R.string.update_contact_info_success));
                    finishAfterSave();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    loadingDialog.dismissLoading();
                    // On failure the page stays open, so the user can correct the value and save
                    // again.
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        }
    }

    private void submitDataSchema() {
        String tmpValue = "";

        if (Employee.InfoType.TEXT.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.EMAIL.equalsIgnoreCase(dataSchema.type) ||
                Employee.InfoType.TEL_PHONE.equalsIgnoreCase(dataSchema.type)) {

            String content = editText.getText().toString();

            // When empties are allowed, an empty value skips the format check and is saved empty.
            // Otherwise non-empty content must pass isValidByInfoType.
            if (isEmptyValueInvalid(content)) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_input_modify_info));
                return;
            } else if (!TextUtils.isEmpty(content) && !isValidByInfoType(content)) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_input_right_form));
                return;
            }

            tmpValue = content;
        } else if (Employee.InfoType.RADIO.equalsIgnoreCase(dataSchema.type)) {
            int index = radioGroup.getCheckedRadioButtonId();
            if (-1 == index) {
                ToastUtil.showToastMessage(formatTitleRes(R.string.please_radio_modify_info));
                return;
            }
            tmpValue = radioValues.get(index);
        } else if (Employee.InfoType.DATE.equalsIgnoreCase(dataSchema.type)) {
            Calendar datePickerCalendar = Calendar.getInstance();
            datePickerCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

            long settingBirthday = datePickerCalendar.getTimeInMillis();
            // Same date handling as birthday: the picked date plus the current time of day, as
            // millis text.
            tmpValue = String.valueOf(settingBirthday);
        }

        final String value = tmpValue;

        updateEmployeeInfo(value);
    }

    private String formatTitleRes(int resId) {
        // Supplies the format argument for resId. It uses the schema title in schema mode,
        // otherwise the title field, or the setting's own name when title is empty, as it is for
        // name.
        if (fromDataSchema) {
            return activity.getString(resId, KeyboardUtils.getSchemaTitle(dataSchema));
        } else if (TextUtils.isEmpty(title)) {
            return activity.getString(resId, settingItem.getName());
        }
        return activity.getString(resId, title);
    }

    private void updateEmployeeInfo(final String value) {
        // Returns without any message or loading dialog when the schema-mode data is missing.
        if (employee == null || dataSchema == null) {
            return;
        }

        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.showLoading(formatTitleRes(R.string.updating_contact_info));
        // EmployeeManager builds the request body as a string from the employee, the schema and
        // the new value. It is sent with the employee's orgCode and id.
        String infoBody = EmployeeManager.getInstance().buildEmployeeUpdateBody(employee, dataSchema, value);

        EmployeeApi.getInstance().modifyEmployeeInfo(activity, employee.orgCode, employee.id, infoBody, new EmployeeApi.EmployeeCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismissLoading();
                ToastUtil.showToastMessage(formatTitleRes(R.string.update_contact_info_success));
                finishAfterSave();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                loadingDialog.dismissLoading();
                // When handleBaseError returns false it has not handled the error, so a generic
                // modify-failed message is shown.
                if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                    ToastUtil.showToastMessage(formatTitleRes(R.string.ModifyEmployee_common));
                }
            }
        });
    }

    @Override
    protected void findViews(View rootView) {
        // Fills every view field that registerListener and the show methods use.
        backView = (ImageView) rootView.findViewById(R.id.title_bar_common_back);
        titleView = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        rightTextView = (TextView) rootView.findViewById(R.id.title_bar_common_right_text);
        editText = (EditText) rootView.findViewById(R.id.modify_tel_edit);
        clearButton = (ImageView) rootView.findViewById(R.id.modify_tel_cancelBtn);

        modifyTextLayout = (RelativeLayout) rootView.findViewById(R.id.rl_modify_text);
        radioLayout = (RelativeLayout) rootView.findViewById(R.id.rl_radio);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_select);
        datePickerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_date_picker);
        datePicker = (DatePicker) rootView.findViewById(R.id.dpPicker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Reapplies the primary text color to the radio buttons after a skin change, including
        // schema-mode buttons that were not colored when they were created.
        applyRadioTextColor();
    }

    private void applyRadioTextColor() {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                ((RadioButton) child).setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the page pauses.
        KeyboardUtils.hideKeyboard(getActivity(), editText);
    }
}
