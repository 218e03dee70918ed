/*
 * Lists the contacts whose sync failed, taken from the fragment's arguments, and opens a contact's
 * personal info page when its row is tapped. onViewCreated builds the adapter over the records
 * list. onActivityCreated, which runs afterwards, refills that same list in place, sets the title
 * to the record count and notifies the adapter. Because the adapter keeps the list it was built
 * with, records must be changed in place and never replaced.
 */
package com.selnotro.atwork.contact.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.contact.adapter.ContactFailedAdapter;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.activity.SyncContactFailedActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;

public class SyncContactFailedFragment extends BaseFragment {

    private static final String TAG = SyncContactFailedFragment.class.getSimpleName();

    /**
     * 同步失败的记录
     */
    private ArrayList<ShowListItem> records = new ArrayList<>();

    private ListView recordList;
    private ImageView backButton;
    private TextView titleText;
    private ContactFailedAdapter recordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sync_contact_failed, container, false);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //解析参数
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // When arguments exist, they must hold the list under DATA_FAILED_LIST; a null value
            // makes the addAll below throw.
            ArrayList<ShowListItem> failedChargeRecords = (ArrayList<ShowListItem>) argument.getSerializable(SyncContactFailedActivity.DATA_FAILED_LIST);
            // Clearing first means a second call replaces the entries instead of appending
            // duplicates.
            records.clear();
            records.addAll(failedChargeRecords);
            // The count goes into the title string; for example, 3 failed records format it with
            // 3.
            titleText.setText(getString(R.string.sync_fail_record, records.size()));

            // The adapter was built in onViewCreated over this list, so it must be told the
            // contents changed.
            recordAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected boolean onBackPressed() {
        // Back finishes the screen, the same as the back button in the title bar.
        finish();
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the records list itself, which is why later updates change it in place.
        recordAdapter = new ContactFailedAdapter(getActivity(), records);
        recordList.setAdapter(recordAdapter);

        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(v -> onBackClick(v));

        recordList.setOnItemClickListener((parent, view, position, id) -> onRecordClick(parent, view, position, id));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRecordClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into records.
        ShowListItem record = records.get(position);
        UserManager.getInstance().loadUserById(mActivity, record.getId(), record.getDomainId(), new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The error goes to the base handler, and its return value is not used.
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User user) {
                // The screen may have been left before the user came back.
                if (!isAdded()) {
                    return;
                }
                startActivity(PersonalInfoActivity.newIntent(getActivity(), user));
            }
        });
    }

    @Override
    protected void findViews(View contentView) {
        recordList = contentView.findViewById(R.id.lv_record_sync_failed);
        // titleText must be found here before onActivityCreated sets the title.
        titleText = contentView.findViewById(R.id.title_bar_common_title);
        backButton = contentView.findViewById(R.id.title_bar_common_back);
    }


}
