package com.melletix.k9.mail.store;

import android.content.Context;

import com.melletix.k9.K9;

import java.io.File;

/** Where an account's files are kept. */
public class StorageManager {
    private static StorageManager instance;

    private final Context context;

    private StorageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    /** The account's attachments: under the attachment path set for the app, else the app's files. */
    public File getAttachmentDirectory(String accountUuid, String storageProviderId) {
        String base = K9.getAttachmentDefaultPath();
        File root = base == null || base.isEmpty() ? new File(context.getFilesDir(), "attachments") : new File(base);
        return new File(root, accountUuid);
    }
}
