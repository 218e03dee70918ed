/*
 * Shows the text produced by a code scan on its own screen. The layout is inflated in
 * onViewCreated's predecessor onCreateView, then onViewCreated wires the back button, reads the
 * scanned text from the arguments and fills the title, tip and result views. The view fields set
 * in initViews must already be bound when onViewCreated runs.
 */
package com.selnotro.atwork.invoice.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

public class ScanResultFragment extends BaseFragment {

    private static final String TAG = ScanResultFragment.class.getSimpleName();

    private TextView titleView;
    private ImageView backButton;

    private TextView tipView;

    private TextView resultView;

    private String resultContent;


    private void initData() {
        // Falls back to an empty string when the key is absent, but getArguments() itself must not
        // be null.
        this.resultContent = getArguments().getString("data_result_content", "");
    }

    private void registerListener() {
       this.backButton.setOnClickListener(v -> {
           goBack();
       });
    }

    @Override
    protected boolean goBack() {

       // Back finishes the whole host activity rather than popping this fragment, then reports
       // false.
       this.activity.finish();

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();

        initData();

        this.titleView.setText(R.string.qrcode_result);
        // The app name is formatted into the tip string's placeholder.
        this.tipView.setText(getString(R.string.qrcode_result_tip, getString(com.umeng.umzid.R.string.app_name)));

        // Render the scanned content with the secondary skin color applied
        this.resultView.setText(ChatSelectionManager.getInstance().getLinkifiedText(this.activity, "", null, this.resultView, this.resultContent,  this.activity.getResources().getColor(R.color.skin_secondary)));
    }

    @Override
    protected void initViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        this.backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);

        this.tipView = (TextView) view.findViewById(R.id.tv_result_tip);

        this.resultView = (TextView) view.findViewById(R.id.tv_result);
    }



}
