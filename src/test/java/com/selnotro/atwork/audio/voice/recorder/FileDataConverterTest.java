/*
 * Saves two FileTransferChatMessages through FileDataConverter.saveFileTransfer and reads the
 * recent-file table back with raw SQL. One message points at a file on disk, so its title, size
 * and type come from that file. The other has no path, so its name and size come from the message
 * and its path column stays null. Rows are ordered by media id, so 'm1' is read before 'm2'.
 */
package com.selnotro.atwork.audio.voice.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.RecentFileTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A file that came in a chat is kept among the recent files: from the file here, or from the message when not downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FileDataConverterTest {

    /**
     * Looks the column up by name and throws if the table has no such column, so a renamed column
     * fails loudly instead of reading the wrong field.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void aReceivedFileIsKeptAmongTheRecentFiles() {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        // Four bytes are written, so the size stored for the local file must be 4.
        StreamWrapper.writeBytes(local.getPath(), new byte[]{1, 2, 3, 4});
        FileTransferChatMessage downloaded = new FileTransferChatMessage();
        downloaded.filePath = local.getPath();
        downloaded.mediaId = "m1";
        downloaded.from = "alice";
        downloaded.to = "bob";
        FileTransferChatMessage notDownloaded = new FileTransferChatMessage();
        notDownloaded.mediaId = "m2";
        notDownloaded.name = "plan.docx";
        notDownloaded.size = 99;

        FileDataConverter.saveFileTransfer(downloaded);
        FileDataConverter.saveFileTransfer(notDownloaded);

        // Ordering by MEDIA_ID makes the row order independent of insert order, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = BaseDao.getReadableDb().rawQuery("select * from " + RecentFileTable.TABLE_NAME
                + " order by " + RecentFileTable.MEDIA_ID, null)) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("m1", column(cursor, RecentFileTable.MEDIA_ID));
            // downloaded has no name set, so the title can only come from the file name in
            // filePath.
            assertEquals("report.pdf", column(cursor, RecentFileTable.TITLE));
            assertEquals(4L, cursor.getLong(cursor.getColumnIndexOrThrow(RecentFileTable.SIZE)));
            // The type follows from the .pdf extension of report.pdf.
            assertEquals("File_Pdf", column(cursor, RecentFileTable.FILE_TYPE));
            assertEquals("alice", column(cursor, RecentFileTable.FROM));
            assertEquals("bob", column(cursor, RecentFileTable.TO));
            assertTrue(cursor.moveToNext());
            assertEquals("plan.docx", column(cursor, RecentFileTable.TITLE));
            // The size 99 comes from the message itself, because no file exists to measure.
            assertEquals(99L, cursor.getLong(cursor.getColumnIndexOrThrow(RecentFileTable.SIZE)));
            assertNull(column(cursor, RecentFileTable.FILE_PATH));
        }
    }
}
