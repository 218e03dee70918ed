/*
 * A generic picker: the caller passes a title and a string array in the launching Intent, and the
 * list shows the strings. A tap returns the tapped row index to the caller and closes this screen.
 * No presenter is used.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.contact.adapter.StringListAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

import java.util.Arrays;

public class ChooseActivityV2 extends BaseMvpActivityV2 {

    Toolbar toolbar;

    ListView listView;

    private StringListAdapter adapter;

    /**
     * Sends back the index of the tapped row under "choose_position" with RESULT_OK, then finishes
     * this screen.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("choose_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list);
        Intent intent = getIntent();
        // If the extra is absent, the title is null, and it is passed to initToolbar unchanged.
        String title = intent.getStringExtra("choose_title");
        String[] chooseString = intent.getStringArrayExtra("choose_array");
        initToolbar(toolbar, true, title);
        // Without the array extra, the list gets no adapter and stays empty, but the click
        // listener below is still attached.
        if (chooseString != null) {
            adapter = new StringListAdapter(this, Arrays.asList(chooseString));
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
