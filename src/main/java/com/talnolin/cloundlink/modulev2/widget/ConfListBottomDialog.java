/*
 * Shows a bottom sheet with a title text, a string list and a cancel label. The views and the
 * StringListAdapter are only created in onCreate, so setListData, setSelectedItem and setNameText
 * can be used only after the dialog has been shown. The list starts empty because the adapter is
 * built with null data.
 */
package com.talnolin.cloundlink.modulev2.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.adapter.StringListAdapter;

import java.util.List;

public class ConfListBottomDialog extends BottomSheetDialog {
    private Context context;
    private StringListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView nameText, cancelText;

    public ConfListBottomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setListData(List<String> data) {
        adapter.setNewData(data);
    }

    public void setSelectedItem(OnItemClickListener selectedItem) {
        adapter.setOnItemClickListener(selectedItem);
    }

    public void setNameText(String name) {
        nameText.setText(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and before any findViewById call, since those
        // lookups need it to find rec, tv_name and tv_cancel.
        setContentView(R.layout.item_conf_list_bottom_layout);
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.rec);
        nameText = findViewById(R.id.tv_name);
        cancelText = findViewById(R.id.tv_cancel);
        adapter = new StringListAdapter(R.layout.item_conf_list_bottom, null, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The cancel label only dismisses the sheet; no listener is told about it.
        cancelText.setOnClickListener(this::onCancelClick);
    }
}
