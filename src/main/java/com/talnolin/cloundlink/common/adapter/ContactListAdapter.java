/*
 * Shows a sectioned contact list whose behaviour is set by listType. Header rows and contact rows
 * are bound separately, and each contact row gets an avatar level, name and department, plus a
 * selection checkbox in some list types. Tapping a name opens the contact detail screen, shows a
 * bottom sheet with phone and call actions, or returns the contact to the calling activity. A
 * contact stored as a local or mail contact opens the detail screen before listType is considered.
 * In the selection list types, tapping a row toggles every entry with that account and reports the
 * new state through OnContactClickListener.
 */
package com.talnolin.cloundlink.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.velbevan.cordova.holder.a.a.b;
import com.velbevan.cordova.holder.a.a.c;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.module.contact.ui.ContactDetailActivity;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DeviceUtils;
import com.talnolin.cloundlink.utils.contact.ContactDao;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends b<ContactSection, c> {
    private Activity activity;
    /**
     * Decides row content and click action: 1 shows a bottom sheet and hides the department, 2 and
     * 5 highlight the search text, 4 and 6 show a checkbox, and 5 returns the tapped contact as an
     * activity result.
     */
    private int listType;
    /**
     * Set from the isHeader constructor argument; when true, a header shows a fixed section title
     * instead of a letter.
     */
    private boolean showFirstName;
    /**
     * Becomes true once a header row has shown the section title, so later headers show their own
     * text; nothing in this class sets it back to false.
     */
    private boolean headerShown;

    private EditText searchInput;
    private OnContactClickListener contactClickListener = null;
    private OnMoreClickListener moreClickListener = null;

    /**
     * Created on first use and then reused, with its texts and handlers refilled for each contact
     * shown.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Accounts whose rows show a locked checked box; each entry is compared with ucAcc both as
     * given and after CommonUtils2.formatAccount.
     */
    private ArrayList<String> selectedAccounts;

    public ContactListAdapter(int layoutId, List<ContactSection> data, Activity activity, int listType, EditText searchInput, boolean isHeader) {
        super(layoutId, data);
        this.activity = activity;
        this.listType = listType;
        this.searchInput = searchInput;
        this.showFirstName = isHeader;
        // Item type 1 rows use the first-name layout and type 2 rows the contact-name layout; the
        // same numbers pick the branch of the switch in B.
        addItemType(1, R.layout.item_contact_first_name);
        addItemType(2, R.layout.item_contact_name);
    }

    private void bindSelectState(@NonNull c holder, ContactSection item) {
        CheckBox cb = (CheckBox) holder.getView(R.id.cb);
        // Read at bind time and captured by the click lambda, so the listener gets the position
        // the row had when it was last bound.
        int position = holder.getAdapterPosition();
        // The checkbox itself ignores touches; the whole row takes the click, and toggling happens
        // in onItemCheckClick.
        cb.setClickable(false);
        cb.setFocusable(false);
        String userName = LoginStateManager.getInstance().getNumber();
        String userEmail = LoginStateManager.getInstance().getAccount();
        // the logged-in user is always shown as selected and cannot be toggled
        if (item.getLdapContactsInfo() != null && (item.getLdapContactsInfo().getUcAcc().equals(userName) || item.getLdapContactsInfo().getUcAcc().equals(userEmail))) {
            cb.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_check_box_24));
            // Clearing the listener matters because rows are recycled: a listener left from an
            // earlier contact would otherwise let this row be toggled.
            holder.itemView.setOnClickListener(null);
        } else {
            cb.setBackground(ContextCompat.getDrawable(activity, R.drawable.cb_add_select));
            holder.itemView.setOnClickListener(v -> {
                onItemCheckClick(item, position, v);
            });
        }
        // The checked flag comes from the item, while the locked look comes only from the
        // background set above or in the loop below.
        cb.setChecked(item.isSelect());
        if (selectedAccounts != null && selectedAccounts.size() > 0) {

            for (String account : selectedAccounts) {

                // A match, raw or formatted, locks the row the same way as the logged-in user and
                // ends the search; ucAcc must be non-null whenever contact info is present.
                if (account != null && item.getLdapContactsInfo() != null &&
                        (account.equals(item.getLdapContactsInfo().getUcAcc())
                                || CommonUtils2.formatAccount(account).equals(
                                item.getLdapContactsInfo().getUcAcc()

                        ))
                ) {
                    cb.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_check_box_24));
                    holder.itemView.setOnClickListener(null);
                    break;
                }
            }
        }
    }


    private void onMoreHeaderClick(View v) {
        if (moreClickListener != null) {
            moreClickListener.onMoreClick();
        }
    }

    private void onItemCheckClick(ContactSection item, int poisitin, View v) {

        //刷新列表 切换所有相同联系人的选中状态
        for (int i = 0; i < getData().size(); i++) {
            // Header rows and type 1 rows are skipped; every other row with the same ucAcc is
            // flipped and redrawn, so a contact listed in two sections changes in both.
            if (!getData().get(i).isHeader) {
                if (getData().get(i).getItemType() != 1) {
                    if (getData().get(i).getLdapContactsInfo().getUcAcc().equals(item.getLdapContactsInfo().getUcAcc())) {
                        getData().get(i).setSelect(!getData().get(i).isSelect());
                        notifyItemChanged(i);
                    }
                }


            }
        }
        if (contactClickListener != null) {
            // Read after the loop, so the listener receives the state after the toggle, provided
            // the tapped item is one of the adapter's own entries.
            boolean isSelect = item.isSelect();
            contactClickListener.onContactClick(v, item, poisitin, isSelect);

        }
    }

    /**
     * Opens the contact detail, the contact sheet or returns the contact, depending on the list type.
     */
    private void onContactClick(ContactSection item, int color_index, int poisitin, View v) {

        // The stored-contact checks run before listType, so a contact saved as LocalContact or
        // MailContact under the logged-in account opens its detail screen in every list type,
        // including 5.
        String ucAcc = item.getLdapContactsInfo().getUcAcc();

        if (ContactDao.exists(
                activity,
                ucAcc,
                LoginStateManager.getInstance().getAccount(),
                "LocalContact")) {

            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("ldapContact", item.getLdapContactsInfo());
            intent.putExtra("contacts_type", "LocalContact");
            intent.putExtra("contact_index", color_index);
            intent.putExtra("contact_bg_color_index", poisitin);
            activity.startActivity(intent);
        } else if (ContactDao.exists(
                activity,
                ucAcc,
                LoginStateManager.getInstance().getAccount(),
                "MailContact"


        )

        ) {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("contacts_type", "MailContact");
            intent.putExtra("ldapContact", item.getLdapContactsInfo());
            // Only this branch adds the MailContact extra with the string true; the listType 2
            // branch below sends the same contacts_type without it.
            intent.putExtra("MailContact", "true");
            intent.putExtra("contact_index", color_index);
            intent.putExtra("contact_bg_color_index", poisitin);
            activity.startActivity(intent);
        } else if (listType == 1) {
            showContactSheet(item.getLdapContactsInfo());

            // 邮件联系人点击后直接跳转详情页
        } else if (listType == 2) {

            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("contacts_type", "MailContact");
            intent.putExtra("ldapContact", item.getLdapContactsInfo());
            intent.putExtra("contact_index", color_index);
            intent.putExtra("contact_bg_color_index", poisitin);
            activity.startActivity(intent);
        } else if (listType == 5) {
            // listType 5 acts as a picker: the chosen contact goes back to the caller as an OK
            // result and the activity finishes.
            Intent intent = new Intent();
            intent.putExtra("ldapContactsInfo", item.getLdapContactsInfo());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // Any other list type reaching here opens the detail screen as a local contact.
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("contacts_type", "LocalContact");
            intent.putExtra("ldapContact", item.getLdapContactsInfo());
            intent.putExtra("contact_index", color_index);
            intent.putExtra("contact_bg_color_index", poisitin);
            activity.startActivity(intent);
        }
    }

    private void callMobile(TsdkLdapContactsInfo ldapContactsInfo, SuperTextView v) {
        DeviceUtils.dial(activity, ldapContactsInfo.getMobile());
    }

    private void startVoiceCall(TsdkLdapContactsInfo ldapContactsInfo, SuperTextView v) {
        Intent intent = new Intent(activity, InvitedPointCallActivity.class);
        intent.putExtra("VOICE_JOIN_TYPE", 5);
        intent.putExtra("called_name", ldapContactsInfo.getName());
        // The number dialled is read from the fax field, which the bottom sheet also shows in its
        // call row.
        intent.putExtra("voice_call_num", ldapContactsInfo.getFax());
        activity.startActivity(intent);
    }

    private void dismissDialog(View v) {
        boolean hasDialog = bottomSheetDialog != null;
        if (hasDialog & bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    private void bindNameClick(@NonNull c holder, ContactSection item
            , int color_index, int poisitin

    ) {

        ((RelativeLayout) holder.getView(R.id.rl_name)).setOnClickListener(v -> {
            onContactClick(item, color_index, poisitin, v);
        });
    }

    private void showContactSheet(TsdkLdapContactsInfo ldapContactsInfo) {
        boolean hasDialog = bottomSheetDialog != null;
        if (!hasDialog) {
            // The sheet layout is set only once; later calls reuse it and only replace the name,
            // texts and click handlers below.
            bottomSheetDialog = new BottomSheetDialog(getContext());
            bottomSheetDialog.setContentView(R.layout.item_contact_bottom_layout);
        }
        TextView name = bottomSheetDialog.findViewById(R.id.tv_name);
        name.setText(ldapContactsInfo.getName());
        SuperTextView phone = bottomSheetDialog.findViewById(R.id.tv_phone);
        phone.b0(ldapContactsInfo.getMobile());
        phone.Y(v -> {
            callMobile(ldapContactsInfo, v);
        });

        SuperTextView voice = bottomSheetDialog.findViewById(R.id.tv_call);
        voice.b0(ldapContactsInfo.getFax());
        voice.Y(v -> {
            startVoiceCall(ldapContactsInfo, v);
        });

        bottomSheetDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissDialog(v);
        });

        bottomSheetDialog.show();
    }

    @Override
    protected void B(@NonNull c holder, ContactSection item) {

        // A null item leaves the recycled row showing whatever it last held.
        if (item == null) {
            return;
        }

        // getFirstLetter must return at least one character, since charAt(0) is read for every
        // item, header rows included.
        String name = ContactNameUtils.getFirstLetter(item.getLdapContactsInfo().getName());
        char first_name = name.charAt(0);
        // Cycles 0 to 3 by layout position, so rows 0, 4 and 8 share a colour index.
        int color_index = holder.getLayoutPosition() % 4;
        // avatar level: character code of the first letter followed by the color index
        int width_level = Integer.parseInt("" + (int) first_name + color_index);
        switch (item.getItemType()) {
            case 1:
                // With showFirstName set, only the row at layout position 0 shows the section
                // title; the label is hidden on every other type 1 row.
                if (showFirstName) {
                    if (holder.getLayoutPosition() == 0) {
                        holder.getView(R.id.tv_first_name).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_first_name).setVisibility(View.GONE);
                    }
                    if (listType == 2) {
                        holder.setText(R.id.tv_first_name, activity.getResources().getString(R.string.cloudLink_contacts_businessAddressBook));
                    } else {
                        holder.setText(R.id.tv_first_name, activity.getResources().getString(R.string.cloudLink_contacts_collectionContact));
                    }
                    holder.setBackgroundColor(R.id.tv_first_name, activity.getResources().getColor(R.color.basicSetupBack));


                } else {
                    // Otherwise the row shows the first letter as a plain label; a missing
                    // tv_first_name view is simply skipped.
                    TextView v1 = (TextView) holder.getView(R.id.tv_first_name);

                    if (v1 != null) {
                        v1.setVisibility(View.VISIBLE);
                        v1.setText(name);

                        v1.setBackgroundColor(activity.getResources().getColor(R.color.windowBackground));
                    }
                }
                break;
            case 2:
                if (listType == 1) {
                    holder.getView(R.id.profile_image).getBackground().setLevel(width_level);
                    holder.setText(R.id.tv_name, item.getLdapContactsInfo().getName());
                    holder.setGone(R.id.tv_depart, true);
                } else if (listType == 2 || listType == 5) {
                    holder.getView(R.id.profile_image).getBackground().setLevel(width_level);
                    // When the search field has text, the name is shown with that key highlighted;
                    // otherwise it is shown plain.
                    if (!CommonUtils2.isEmpty(searchInput)) {

                        String key = CommonUtils2.getText(searchInput);
                        holder.setText(R.id.tv_name, CommonUtils2.highlight(
                                key,
                                item.getLdapContactsInfo().getName()
                        ));

                    } else {
                        holder.setText(R.id.tv_name, item.getLdapContactsInfo().getName());
                    }
                    holder.setText(R.id.tv_depart, item.getLdapContactsInfo().getDeptName());
                } else if (listType == 4) {
                    holder.getView(R.id.profile_image).getBackground().setLevel(width_level);
                    holder.setText(R.id.tv_name, item.getLdapContactsInfo().getName());
                    holder.setText(R.id.tv_depart, item.getLdapContactsInfo().getDeptName());
                    holder.setVisible(R.id.cb, true);
                    // Types 4 and 6 show the checkbox and bind selection instead of a name click,
                    // which is skipped for them below.
                    bindSelectState(holder, item);
                } else if (listType == 6) {
                    holder.getView(R.id.profile_image).getBackground().setLevel(width_level);
                    // Only type 6 guards against a null name, showing an empty string instead.
                    holder.setText(R.id.tv_name, item.getLdapContactsInfo().getName() != null ? item.getLdapContactsInfo().getName() : "");
                    holder.setText(R.id.tv_depart, item.getLdapContactsInfo().getDeptName());
                    holder.setVisible(R.id.cb, true);
                    bindSelectState(holder, item);
                } else {
                    holder.getView(R.id.profile_image).getBackground().setLevel(width_level);
                    if (!CommonUtils2.isEmpty(searchInput)) {

                        String key = CommonUtils2.getText(searchInput);
                        holder.setText(R.id.tv_name, CommonUtils2.highlight(
                                key,
                                item.getLdapContactsInfo().getName()
                        ));

                    } else {
                        holder.setText(R.id.tv_name, item.getLdapContactsInfo().getName());
                    }
                    holder.setText(R.id.tv_depart, item.getLdapContactsInfo().getDeptName());
                }

                if (listType != 4 && listType != 6) {
                    // width_level goes into the color_index parameter and color_index into
                    // poisitin, so the detail screen gets the avatar level as contact_index and
                    // the 0 to 3 index as contact_bg_color_index.
                    bindNameClick(holder, item, width_level, color_index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void U(c helper, ContactSection item) {
        // The section title goes on the first header bound while showFirstName is set, and on any
        // header at layout position 0; every other header shows its own text.
        if (showFirstName && (!headerShown || helper.getLayoutPosition() == 0)) {
            headerShown = true;
            if (listType == 2) {
                helper.setText(R.id.tv_first_name, activity.getResources().getString(R.string.cloudLink_contacts_businessAddressBook));
            } else {
                helper.setText(R.id.tv_first_name, activity.getResources().getString(R.string.cloudLink_contacts_collectionContact));
            }
            helper.setBackgroundColor(R.id.tv_first_name, activity.getResources().getColor(R.color.basicSetupBack));
        } else {
            TextView v1 = (TextView) helper.getView(R.id.tv_first_name);
            // A header whose text equals the collectionContactMore string becomes a centred,
            // accent-coloured entry whose click calls onMoreHeaderClick.
            if (item.header.equals(activity.getString(R.string.cloudLink_contacts_collectionContactMore))) {
                v1.setTextColor(ContextCompat.getColor(activity, R.color.navigationChecked));
                v1.setBackgroundColor(0);
                v1.setGravity(Gravity.CENTER_HORIZONTAL);
                v1.setOnClickListener(v -> {
                    onMoreHeaderClick(v);
                });
            } else {
                v1.setTextColor(ContextCompat.getColor(activity, R.color.basicSetupText));
                v1.setBackgroundColor(ContextCompat.getColor(activity, R.color.basicSetupBack));
                v1.setGravity(Gravity.CENTER_VERTICAL);
                // Colours, gravity and listener are reset on plain headers because a recycled view
                // may last have been the more entry.
                v1.setOnClickListener(null);
            }
            v1.setText(item.header);
        }
    }

    public List<String> getInitials() {
        // Collects distinct first letters, in list order, from non-header company entries of type
        // 1; entries giving A, A and B produce [A, B].
        List<String> mSections = new ArrayList<>();
        for (ContactSection section : getData()) {
            if (!section.isHeader) {
                if (section.isCompany() && section.getItemType() == 1) {
                    String name = ContactNameUtils.getFirstLetter(section.getLdapContactsInfo().getName());
                    if (!mSections.contains(name)) {
                        mSections.add(name);
                    }
                }
            }
        }
        return mSections;
    }

    public void setListType(int listType) {
        // Only affects later binds and clicks; rows already on screen keep their look until they
        // are bound again.
        this.listType = listType;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public interface OnContactClickListener {
        void onContactClick(View v, ContactSection item, int position, boolean isSelect);
    }
}
