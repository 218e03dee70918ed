/*
 * Saves FileData rows through RecentDbService and reads them back through the FileDataLoader
 * singleton. The loader answers asynchronously, through a Handler message or a callback. Each test
 * therefore polls with waitFor until the answer arrives, then checks order, search matches and
 * counts.
 */
package com.selnotro.atwork.infrastructure.filequery;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.velbevan.db.service.recent.RecentDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The recent files kept from the chats are listed newest first, and searched by name. */
@RunWith(RobolectricTestRunner.class)
public class FileDataLoaderTest {

    /**
     * Saves one file under mediaId, with its file type taken from the title; for example,
     * "report.pdf" gives File_Pdf.
     */
    private static void keep(String mediaId, String title, long date) {
        FileData fileData = new FileData();
        fileData.title = title;
        fileData.date = date;
        fileData.fileType = FileData.getFileType(title);
        RecentDbService.getInstance().saveFileData(fileData, mediaId);
    }

    /** The list the loader hands to the screen's handler. */
    @SuppressWarnings("unchecked")
    private static List<FileData> loadAll() throws InterruptedException {
        List<List<FileData>> loaded = new ArrayList<>();
        // The handler runs on the main looper and keeps only messages whose what is 0x1090, which
        // carry the list. Returning true marks each message handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0x1090) {
                loaded.add((List<FileData>) msg.obj);
            }
            return true;
        });
        FileDataLoader.getInstance().loadAllFiles(handler);
        // loadAllFiles answers later, so this waits until the handler has collected a list.
        waitFor(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void theRecentFilesAreListedNewestFirstAndSearchedByName() throws InterruptedException {
        keep("m1", "plan.docx", 100);
        keep("m2", "report.pdf", 300);
        keep("m3", "photo.png", 200);

        List<FileData> all = loadAll();
        assertEquals(3, all.size());
        // Dates 300, 200 and 100 give report.pdf, photo.png, then plan.docx: newest first.
        assertEquals("report.pdf", all.get(0).title);
        assertEquals("photo.png", all.get(1).title);
        assertEquals("plan.docx", all.get(2).title);
        assertEquals(FileData.FileType.File_Pdf, all.get(0).fileType);

        List<List<FileData>> found = new ArrayList<>();
        // "port" matches only "report.pdf" by name, and the result carries m2, the media id it was
        // saved under.
        FileDataLoader.getInstance().searchFiles("port", found::add);
        waitFor(() -> !found.isEmpty());
        assertEquals(1, found.get(0).size());
        assertEquals("m2", found.get(0).get(0).mediaId);
    }

    @Test
    public void manyFilesOfTheSameTimesAreAllListed() throws InterruptedException {
        // files received and not downloaded keep no time; sixty files at three times
        for (int i = 0; i < 60; i++) {
            // i % 3 * 100 gives dates of 0, 100 and 200, with twenty files at each.
            keep("m" + i, "file" + i + ".txt", i % 3 * 100);
        }

        List<FileData> all = loadAll();
        // All sixty come back even though many share a date. The first has date 200 and the last
        // has 0.
        assertEquals(60, all.size());
        assertEquals(200, all.get(0).date);
        assertEquals(0, all.get(59).date);
    }

    @Test
    public void countingAUsersFilesOfATypeKeepsTheFiles() throws InterruptedException {
        // Saves three files from bob, each with its title as its media id and with no date set.
        for (String title : new String[]{"a.pdf", "b.pdf", "c.png"}) {
            FileData file = new FileData();
            file.title = title;
            file.from = "bob";
            file.to = "me";
            file.fileType = FileData.getFileType(title);
            RecentDbService.getInstance().saveFileData(file, title);
        }

        List<Object> counted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // Collects only the messages whose what is 0x1010, which carry the count.
            if (msg.what == 0x1010) {
                counted.add(msg.obj);
            }
            return true;
        });
        FileDataLoader.getInstance().countFiles(handler, "bob", FileData.FileType.File_Pdf.name());
        waitFor(() -> !counted.isEmpty());
        // Two of bob's files are PDFs, so c.png is not counted. All three are still listed
        // afterwards.
        assertEquals(2, counted.get(0));
        assertEquals(3, loadAll().size());
    }
}
