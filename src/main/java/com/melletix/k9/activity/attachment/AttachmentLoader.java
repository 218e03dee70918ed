/*
 * Copies the content behind an attachment's URI into a temporary file in the app cache directory
 * on a background thread. It records the result in the same Attachment object it was given and
 * returns that object. On success it stores the file's absolute path and marks the attachment
 * COMPLETE. On an IOException it clears the path and marks it CANCELLED. onStartLoading delivers
 * an already complete attachment at once, and starts a load when the content has changed or only
 * metadata is present.
 */
package com.melletix.k9.activity.attachment;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.melletix.k9.K9;
import com.melletix.k9.activity.misc.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AttachmentLoader extends AsyncTaskLoader<Attachment> {
    /**
     * The loader writes filePath and loadingState into this object and returns it as the result.
     */
    private final Attachment attachment;


    public AttachmentLoader(Context context, Attachment attachment) {
        super(context);
        this.attachment = attachment;
    }

    @Override
    public Attachment loadInBackground() {
        Context context = getContext();
        try {
            // A null suffix makes createTempFile use ".tmp", and deleteOnExit removes the file
            // when the JVM exits normally.
            File file = File.createTempFile("attachment", null, context.getCacheDir());
            file.deleteOnExit();
            if (K9.DEBUG) {
                Log.v("k9", "Saving attachment to " + file.getAbsolutePath());
            }
            // A missing or unreadable URI throws FileNotFoundException, an IOException, so it ends
            // in the CANCELLED branch below.
            InputStream input = context.getContentResolver().openInputStream(attachment.uri);
            // Nested try/finally blocks close the output first and then the input, even when the
            // copy fails.
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    IOUtils.copy(input, output);
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            attachment.filePath = file.getAbsolutePath();
            attachment.loadingState = Attachment.LoadingState.COMPLETE;
            return attachment;
        } catch (IOException e) {
            e.printStackTrace();
            attachment.filePath = null;
            attachment.loadingState = Attachment.LoadingState.CANCELLED;
            return attachment;
        }
    }

    @Override
    protected void onStartLoading() {
        // A complete attachment is delivered first, and can still be reloaded below if
        // takeContentChanged reports a change, which also clears that flag.
        if (attachment.loadingState == Attachment.LoadingState.COMPLETE) {
            deliverResult(attachment);
        }
        if (takeContentChanged() || attachment.loadingState == Attachment.LoadingState.METADATA) {
            forceLoad();
        }
    }
}
