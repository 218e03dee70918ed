/*
 * Local store for one account, backed by a SQLite file named after the account UUID that holds
 * attachment names and sizes. getAttachmentInfo looks up one row by id. The nested LocalBody reads
 * an attachment's bytes through a content URI, and LocalBodyPart wraps such a body as a part
 * marked "attachment".
 */
package com.melletix.k9.mail.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;

import java.io.InputStream;

/** An account's local data: what it knows of the attachments kept on the device. */
public class LocalStore {
    private final SQLiteOpenHelper database;

    public LocalStore(Account account, Context context) {
        // One database file per account, "<uuid>.db", at schema version 1; the file is opened
        // lazily on first use.
        database = new SQLiteOpenHelper(context, account.getUuid() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is created, so the table exists before any
                // query.
                db.execSQL("CREATE TABLE attachments (id TEXT PRIMARY KEY, name TEXT, size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Null when the attachment is not known. */
    public AttachmentInfo getAttachmentInfo(String attachmentId) throws MessagingException {
        // The id is passed as a bound argument, not spliced into the SQL text; opening the
        // readable database may create the file and run onCreate.
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT name, size FROM attachments WHERE id = ?", new String[]{attachmentId});
        try {
            // No matching row gives null rather than an exception.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AttachmentInfo info = new AttachmentInfo();
            info.name = cursor.getString(0);
            // Column indexes follow the SELECT order: 0 is name, 1 is size.
            info.size = cursor.getLong(1);
            return info;
        } finally {
            // In finally, so the cursor is closed on both the null return and the normal one.
            cursor.close();
        }
    }

    public static class AttachmentInfo {
        public String name;
        public long size;
    }

    /** An attachment's body kept on the device, read through its content URI. */
    public static class LocalBody implements Body {
        private final Context context;
        private final Uri contentUri;

        public LocalBody(Context context, Uri contentUri) {
            this.context = context;
            this.contentUri = contentUri;
        }

        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public InputStream getInputStream() throws MessagingException {
            try {
                // A fresh stream on each call; any failure, such as a missing file, becomes a
                // MessagingException that carries the URI.
                return context.getContentResolver().openInputStream(contentUri);
            } catch (Exception e) {
                throw new MessagingException("cannot read " + contentUri, e);
            }
        }
    }

    public static class LocalBodyPart extends MimeBodyPart {
        public LocalBodyPart(LocalBody body, String mimeType) {
            // Always marked "attachment", so collectAttachments counts these parts whatever their
            // MIME type.
            super(body, mimeType, "attachment");
        }
    }
}
