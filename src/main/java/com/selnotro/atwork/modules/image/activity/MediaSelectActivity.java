/*
 * Lists the device's pictures from the media store in a ListView and lets the user tick any number
 * of them. loadImages fills images once, before the adapter is built over that same list. Each tap
 * flips the item's isSelected flag, keeps the selected list in step and refreshes both the rows
 * and the Send button. Send returns a copy of the selected list and the full-mode checkbox state
 * as the result.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's media store, newest first. With "DATA_OPEN_FULL_MODE_SELECT"
 * the user may also ask to send them in full. "Send" hands the picks back under
 * "GET_IMAGE_LIST_FLAG", and the full choice under "DATA_SELECT_FULL_MODE".
 */
public class MediaSelectActivity extends AtworkBaseActivity {

    /**
     * The adapter's backing list, in media store order; each item's isSelected drives its row's
     * tick mark.
     */
    private final List<MediaItem> images = new ArrayList<>();
    /**
     * The picks in the order they were tapped. Send returns this order, not the list order.
     */
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private ArrayAdapter<MediaItem> adapter;
    private Button sendButton;
    private CheckBox fullModeBox;

    public static Intent newIntent(Context context) {
        return new Intent(context, MediaSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        fullModeBox = new CheckBox(this);
        fullModeBox.setId(R.id.cb_media_select_full);
        fullModeBox.setText(R.string.media_select_full_mode);
        // Hidden unless the caller asks for the full option; while hidden it stays unchecked, so
        // the result reports false.
        fullModeBox.setVisibility(getIntent().getBooleanExtra("DATA_OPEN_FULL_MODE_SELECT", false) ? View.VISIBLE : View.GONE);
        sendButton = new Button(this);
        sendButton.setId(R.id.btn_media_select_send);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(fullModeBox);
        root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Must run before the adapter is built, because the adapter shows this list as it stands.
        loadImages();
        // Overrides getView only to prefix a check mark to picked rows; the base class still
        // inflates simple_list_item_1 as a TextView.
        adapter = new ArrayAdapter<MediaItem>(this, android.R.layout.simple_list_item_1, images) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MediaItem item = getItem(position);
                // The text is rebuilt from isSelected on every bind, so recycled rows never keep
                // an old mark.
                view.setText(item.isSelected ? "\u2713 " + item.title : item.title);
                return view;
            }
        };
        listView.setAdapter(adapter);
        // Looks the item up in images by position, the same list the adapter shows.
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        sendButton.setOnClickListener(v -> send());
        refreshSendButton();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        // Newest first by DATE_ADDED. try-with-resources closes the cursor even if reading a row
        // throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor from the query ends the loop at once and leaves the list empty.
            while (null != cursor && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // Column indexes follow the projection order: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 3
                // SIZE.
                item.identifier = cursor.getString(0);
                item.filePath = cursor.getString(1);
                item.title = cursor.getString(2);
                item.size = cursor.getLong(3);
                images.add(item);
            }
        }
    }

    /**
     * The flag and the selected list change together; a second tap on the same item removes it.
     */
    private void toggle(MediaItem item) {
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            selected.add(item);
        } else {
            // Removal goes through List.remove, which matches by equals.
            selected.remove(item);
        }
        adapter.notifyDataSetChanged();
        refreshSendButton();
    }

    private void refreshSendButton() {
        // Shows the current count through the file_select_send format string, e.g. 3 for three
        // picks.
        sendButton.setText(getString(R.string.file_select_send, selected.size()));
        sendButton.setEnabled(!selected.isEmpty());
    }

    private void send() {
        Intent result = new Intent();
        // Sends a copy, so the list in the result does not change if selected changes afterwards.
        result.putExtra("GET_IMAGE_LIST_FLAG", new ArrayList<>(selected));
        // Always present in the result, whether or not the box was shown.
        result.putExtra("DATA_SELECT_FULL_MODE", fullModeBox.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }
}
