/*
 * Edit screen for one VpnSettings entry passed in the arguments under "DATA_VPN_SETTING".
 * onViewCreated needs the view fields that bindViews fills; it registers the listeners and then
 * fills the form, so text set while filling already passes through the watchers that toggle the
 * save button. Route name, type, host and port are only written here, and only the two account
 * fields are read back. Saving writes those fields to VpnConfigStore, keyed by the current domain
 * and the entry's id, re-initialises the VPN through VpnManager and closes the screen.
 */
package com.selnotro.atwork.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnConfigStore;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

public class ModifyVpnFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = ModifyVpnFragment.class.getSimpleName();

    private TextView typeText;
    private TextView routeNameText;
    private TextView addrText;
    private TextView portText;
    private TextView accountText;
    private TextView passwordText;

    private EditText routeNameEdit;
    private EditText routeTypeEdit;
    private EditText hostEdit;
    private EditText portEdit;

    private EditText usernameEdit;
    private EditText passwordEdit;

    private ImageView usernameClearButton;
    private ImageView passwordClearButton;
    private TextView saveText;


    /**
     * The entry being edited; it is set in initData and read again on save for its id.
     */
    private VpnSettings vpnSettings;

    private ImageView backButton;
    private TextView titleText;

    /**
     * Drives the save button from the text of whichever account field just changed: empty text
     * greys the button out, disables it and hides that field's clear button. The other field is
     * not consulted, so emptying the username while the password is filled still disables save.
     */
    private void updateSaveState(CharSequence text, ImageView clearAction) {
        if (TextUtils.isEmpty(text)) {
            saveText.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
            clearAction.setVisibility(View.GONE);

            saveText.setEnabled(false);

        } else {
            saveText.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
            clearAction.setVisibility(View.VISIBLE);
            saveText.setEnabled(true);
        }
    }

    private void initData() {

        // Without arguments, or without a parcelable entry, the screen closes at once, and the
        // returns keep the form from being filled with nothing to edit.
        if(getArguments() == null) {

            finish();

            return;
        }
        vpnSettings = getArguments().getParcelable("DATA_VPN_SETTING");

        if (vpnSettings == null) {

            finish();
            return;
        }

        // Widths depend only on the label texts, so they can be set before any field is filled.
        alignLabelWidths();


        routeNameEdit.setText(vpnSettings.name);

        // Only the two known types get a label; for any other type the field keeps its layout
        // text.
        if(vpnSettings.type.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            routeTypeEdit.setText(R.string.vpn_openvpn_type_label);
        } else if(vpnSettings.type.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            routeTypeEdit.setText(R.string.vpn_sxfvpn_type_label);
        }

        hostEdit.setText(vpnSettings.host);
        // Concatenating with an empty string turns the port value into text, e.g. 443 becomes
        // "443".
        portEdit.setText("" + vpnSettings.port);


        titleText.setText(getString(R.string.vpn_route_setting));

        saveText.setText(getString(R.string.save_common));
        saveText.setVisibility(View.VISIBLE);

        // The account fields are filled, and the keyboard shown, only when VPN is enabled for the
        // current domain; otherwise they keep their layout content.
        if (AccountManager.getInstance().isVpnEnabled(PersonalShareInfo.getInstance().getDomain(AppContextHolder.getContext()))) {

            String domain = PersonalShareInfo.getInstance().getDomain(getActivity());
            // Stored values are looked up by domain and entry id, the same key the save path
            // writes with.
            VpnConfigStore.ManualInfo manualInfo = VpnConfigStore.getInstance().getManualInfo(getActivity(), domain, vpnSettings.id);


            String username = "";
            String password = "";
            // Setting these texts fires the watchers registered earlier, so empty values leave
            // save disabled.
            if (manualInfo != null) {
                username = manualInfo.host;
                password = manualInfo.port;
            }

            usernameEdit.setText(username);
            // Puts the cursor after any existing username text instead of at its start.
            if (!StringUtils.isEmpty(username)) {
                usernameEdit.setSelection(username.length());
            }
            passwordEdit.setText(password);


            // new Handler() binds to the calling thread's looper, and the keyboard request runs
            // 200 ms later, after initData has returned.
            new Handler().postDelayed(() -> showKeyboard(), 200);

            return;
        }

    }

    /**
     * Pixel width of the label's text plus 10 dp of padding.
     */
    private int measureLabelWidth(TextView textView) {
        return ViewUtil.getTextWidth(textView) + DensityUtil.dip2px(10);
    }

    /**
     * Gives all six labels one common width: the largest of 90 dp and each label's measured width.
     * For example, if 90 dp is 270 px and the account label measures 300 px, all six labels become
     * 300 px wide.
     */
    private void alignLabelWidths() {
        int w = DensityUtil.dip2px(90);

        if (w < measureLabelWidth(typeText)) {
            w = measureLabelWidth(typeText);
        }
        if (w < measureLabelWidth(routeNameText)) {
            w = measureLabelWidth(routeNameText);
        }
        if (w < measureLabelWidth(addrText)) {
            w = measureLabelWidth(addrText);
        }
        if (w < measureLabelWidth(portText)) {
            w = measureLabelWidth(portText);
        }
        if (w < measureLabelWidth(accountText)) {
            w = measureLabelWidth(accountText);
        }
        if (w < measureLabelWidth(passwordText)) {
            w = measureLabelWidth(passwordText);
        }

        ViewUtil.setWidth(typeText, w);
        ViewUtil.setWidth(routeNameText, w);
        ViewUtil.setWidth(addrText, w);
        ViewUtil.setWidth(portText, w);
        ViewUtil.setWidth(accountText, w);
        ViewUtil.setWidth(passwordText, w);
    }

    private void showKeyboard() {

        // Uses the activity stored in onAttach.
        KeyboardUtils.showSoftInput(activity, usernameEdit);
    }


    private void registerListener() {


        // All four clicks go to onClick, which dispatches on the view id.
        passwordClearButton.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);


        // Only onTextChanged does work; on every edit it re-evaluates the save state and this
        // field's clear button.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateSaveState(s, usernameClearButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveState(s, passwordClearButton);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        });
    }

    /**
     * Hides the keyboard before closing, the same as the title bar back button.
     */
    @Override
    protected boolean onBackPressed() {

        KeyboardUtils.hideSoftInput(activity);
        finish();
        return false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity in the field that the keyboard helpers and the save path use.
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_bar_common_back:
                KeyboardUtils.hideSoftInput(activity);
                finish();
                break;

            case R.id.modify_vpn_username_cancelBtn:
                // Focus comes first so the cursor stays in the cleared field; clearing fires the
                // watcher, which hides this clear button and disables save.
                usernameEdit.requestFocus();
                usernameEdit.setText("");
                break;

            case R.id.modify_vpn_password_cancelBtn:
                passwordEdit.requestFocus();
                passwordEdit.setText("");
                break;

            case R.id.title_bar_common_right_text:

                // Ignores a tap while save is disabled, for example while an account field is
                // empty.
                if (!saveText.isEnabled()) {

                    return;
                }

                KeyboardUtils.hideSoftInput(activity);

                // builds the account info entered by the user through a typed reference
                VpnConfigStore.ManualInfo manualInfo = (VpnConfigStore.ManualInfo) null;

                // The username goes into the host value and the password into the port value,
                // which is how initData reads them back.
                manualInfo = manualInfo.create().setHost(usernameEdit.getText().toString()).setPort(passwordEdit.getText().toString());
                String domain = PersonalShareInfo.getInstance().getDomain(getActivity());

                // Persisted before initVpn, so the VPN setup runs with the new account stored;
                // finish and the toast come after it.
                VpnConfigStore.getInstance().setManualInfo(getActivity(), domain, vpnSettings.id, manualInfo);
                VpnManager.initVpn(activity);
                finish();

                ToastUtil.showToastFormatted(R.string.vpn_save_success);

                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_vpn_setting, container, false);
    }


    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Listeners go on before initData so that the texts it sets trigger the watchers and the
        // save button starts in the matching state.
        registerListener();

        initData();
    }

    @Override
    protected void bindViews(View v) {

        typeText = (TextView) v.findViewById(R.id.tv_vpn_type);
        routeNameText = (TextView) v.findViewById(R.id.tv_vpn_route_name);
        addrText = (TextView) v.findViewById(R.id.tv_vpn_addr);
        portText = (TextView) v.findViewById(R.id.tv_vpn_port);
        accountText = (TextView) v.findViewById(R.id.tv_vpn_account);
        passwordText = v.findViewById(R.id.tv_vpn_password);

        routeTypeEdit = (EditText) v.findViewById(R.id.et_vpn_route_type);
        routeNameEdit = (EditText) v.findViewById(R.id.et_vpn_route_name);
        hostEdit = (EditText) v.findViewById(R.id.modify_vpn_host_edit);
        portEdit = (EditText) v.findViewById(R.id.modify_vpn_port_edit);


        usernameEdit = (EditText) v.findViewById(R.id.modify_vpn_username_edit);
        passwordEdit = (EditText) v.findViewById(R.id.modify_vpn_password_edit);

        usernameClearButton = (ImageView) v.findViewById(R.id.modify_vpn_username_cancelBtn);
        passwordClearButton = (ImageView) v.findViewById(R.id.modify_vpn_password_cancelBtn);


        saveText = (TextView) v.findViewById(R.id.title_bar_common_right_text);
        backButton = (ImageView) v.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) v.findViewById(R.id.title_bar_common_title);

    }
}
