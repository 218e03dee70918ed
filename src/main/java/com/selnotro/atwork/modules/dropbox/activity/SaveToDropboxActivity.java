/*
 * Lists one cloud disk's files: first as DropboxDao holds them, then again after a background sync
 * with the server succeeds. In Send mode the picks live in the shared sSelectedItems list; the
 * adapter reads it to mark rows, and send reads it to build the result. This screen adds and
 * removes picks but does not clear the list. The extras that newIntent sets carry the disk's
 * source id and domain, the display mode, and whether plain FileData is wanted instead of chat
 * messages.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.db.service.dao.DropboxDao;
import com.selnotro.atwork.api.sdk.dropbox.DropboxNetService;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.oct.R;

import common.thread.pool.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The files of one cloud disk (a user's, by its source id): those kept here, then the server's. In
 * Send mode a tap picks or drops a file, and "Send" hands the picks back: as file messages under
 * "KEY_INTENT_SELECT_DROPBOX_SEND", or, for a screen that wants plain files, as FileData under
 * "KEY_INTENT_SELECT_DROPBOX_SEND_EMAIL".
 */
public class SaveToDropboxActivity extends DropboxBaseActivity {

    /**
     * Intent extra keys, read back in onCreate, showFiles and send.
     */
    private static final String DATA_SOURCE_ID = "DATA_SOURCE_ID";
    private static final String DATA_DOMAIN_ID = "DATA_DOMAIN_ID";
    private static final String DATA_DISPLAY_MODE = "DATA_DISPLAY_MODE";
    private static final String DATA_RETURN_FILES = "DATA_RETURN_FILES";

    private final List<Dropbox> files = new ArrayList<>();
    private ArrayAdapter<Dropbox> adapter;
    private Button sendButton;
    private String domainId;

    public static Intent newIntent(Context context, Dropbox dropbox, DisplayMode displayMode, boolean returnFiles) {
        Intent intent = new Intent(context, SaveToDropboxActivity.class);
        // A user's disk is keyed by the user's id (the pickers set userId and domainId).
        intent.putExtra(DATA_SOURCE_ID, null != dropbox.mSourceId ? dropbox.mSourceId : dropbox.userId);
        // The domain falls back the same way, from mDomainId to domainId.
        intent.putExtra(DATA_DOMAIN_ID, null != dropbox.mDomainId ? dropbox.mDomainId : dropbox.domainId);
        intent.putExtra(DATA_DISPLAY_MODE, displayMode);
        intent.putExtra(DATA_RETURN_FILES, returnFiles);
        return intent;
    }

    /** Opens the files of one cloud disk (a user's, by the user's id) to browse. */
    public static void forward(Context context, Dropbox.SourceType sourceType, String sourceId, String domainId) {
        Dropbox dropbox = new Dropbox();
        dropbox.mSourceType = sourceType;
        dropbox.mSourceId = sourceId;
        dropbox.mDomainId = domainId;
        // forward always sets mSourceId, so newIntent uses it directly; it opens in Normal mode,
        // where taps pick nothing.
        context.startActivity(newIntent(context, dropbox, DisplayMode.Normal, false));
    }

    public static Intent createIntent(Context context, Dropbox dropbox, DisplayMode displayMode, boolean returnFiles) {
        // Builds the same intent as newIntent.
        return newIntent(context, dropbox, displayMode, returnFiles);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        domainId = getIntent().getStringExtra(DATA_DOMAIN_ID);
        // Only Send mode allows picking and shows the button; Normal and FULL both just browse,
        // and a missing extra reads as null, which is not Send.
        boolean sendMode = DisplayMode.Send == getIntent().getSerializableExtra(DATA_DISPLAY_MODE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        sendButton = new Button(this);
        sendButton.setVisibility(sendMode ? View.VISIBLE : View.GONE);
        // A height of 0 with weight 1 gives the list all the space the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The adapter keeps a reference to files, so showFiles refills that list in place and a
        // notify redraws it.
        adapter = new ArrayAdapter<Dropbox>(this, android.R.layout.simple_list_item_1, files) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Dropbox dropbox = getItem(position);
                // A picked file's name gets a mark in front of it; whether a file counts as picked
                // follows the list's contains, and so Dropbox equality.
                view.setText(sSelectedItems.contains(dropbox) ? "\u2713 " + dropbox.fileName : dropbox.fileName);
                return view;
            }
        };
        listView.setAdapter(adapter);
        if (sendMode) {
            listView.setOnItemClickListener((parent, view, position, id) -> toggle(files.get(position)));
        }
        sendButton.setOnClickListener(v -> send());
        // Sets the count and enabled state before any tap, so picks already in sSelectedItems when
        // the screen opens show at once.
        refreshSendButton();
        // Local files show right away; the sync runs on a pool thread and reloads the list on the
        // UI thread only when it reports success.
        showFiles();
        String sourceId = getIntent().getStringExtra(DATA_SOURCE_ID);
        ExecutorHolder.getExecutor().execute(() -> {
            if (DropboxNetService.syncFiles(this, sourceId, domainId)) {
                runOnUiThread(this::showFiles);
            }
        });
    }

    /** The disk's files as kept here, the folders left out. */
    private void showFiles() {
        files.clear();
        for (Dropbox dropbox : DropboxDao.getInstance().getFilesBySource(getIntent().getStringExtra(DATA_SOURCE_ID))) {
            // Folders are left out, so only files can be picked.
            if (!dropbox.isDir) {
                files.add(dropbox);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(Dropbox dropbox) {
        // remove returns false when the file was not picked, so one call either drops a pick or,
        // failing that, adds it.
        if (!sSelectedItems.remove(dropbox)) {
            sSelectedItems.add(dropbox);
        }
        adapter.notifyDataSetChanged();
        refreshSendButton();
    }

    private void refreshSendButton() {
        // The pick count goes into the button label, for example 3 for three picks; with no picks
        // the button is disabled, so an empty list cannot be sent from here.
        sendButton.setText(getString(R.string.file_select_send, sSelectedItems.size()));
        sendButton.setEnabled(!sSelectedItems.isEmpty());
    }

    private void send() {
        Intent result = new Intent();
        // With the flag set, each pick becomes FileData with its title, media id and a type taken
        // from the file name; otherwise each pick becomes a file message.
        if (getIntent().getBooleanExtra(DATA_RETURN_FILES, false)) {
            ArrayList<FileData> fileDatas = new ArrayList<>();
            for (Dropbox dropbox : sSelectedItems) {
                FileData fileData = new FileData();
                fileData.title = dropbox.fileName;
                fileData.mediaId = dropbox.mDropboxId;
                fileData.fileType = FileData.getFileType(dropbox.fileName);
                fileDatas.add(fileData);
            }
            result.putExtra("KEY_INTENT_SELECT_DROPBOX_SEND_EMAIL", fileDatas);
        } else {
            ArrayList<ChatPostMessage> messages = new ArrayList<>();
            for (Dropbox dropbox : sSelectedItems) {
                FileTransferChatMessage message = new FileTransferChatMessage();
                // Each message gets a fresh random delivery id and the current time with offset,
                // and carries the disk's domain as its target domain.
                message.deliveryId = UUID.randomUUID().toString();
                message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
                message.buildSenderInfo(this);
                message.name = dropbox.fileName;
                message.mediaId = dropbox.mDropboxId;
                message.fileType = FileData.getFileType(dropbox.fileName);
                message.fileStatus = FileStatus.SENDED;
                message.mToDomain = domainId;
                messages.add(message);
            }
            result.putExtra("KEY_INTENT_SELECT_DROPBOX_SEND", messages);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
