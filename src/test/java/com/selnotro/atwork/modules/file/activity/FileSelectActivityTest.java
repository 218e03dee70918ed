/*
 * Robolectric tests of FileSelectActivity with storage permissions granted and test files written
 * under external storage. The first test picks a recent file and a file found folder by folder,
 * and checks the path label, the back steps and the send counter. A second picker instance then
 * sends one mp3 from the audio list. The second test passes a ChooseFilesRequest allowing one pdf
 * and checks the refusal toasts, deselection, and that no result is set. Fragments change
 * asynchronously, so each step waits until the expected fragment is shown.
 */
package com.selnotro.atwork.modules.file.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.file.component.FileItemLinearLayoutView;
import com.selnotro.atwork.modules.file.component.SDCardFileItemView;
import com.selnotro.atwork.modules.file.fragement.LocalFileFolderFragment;
import com.selnotro.atwork.modules.file.fragement.LocalFileTraversalFragment;
import com.selnotro.atwork.modules.file.fragement.SdcardFileFragment;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.recent.RecentDbService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picking files to send (the bing detail's "file" action): the recent files, the phone's storage
 * folder by folder, the music on it; the picker's limits refuse a file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private File root;

    @Before
    public void allowStorage() {
        // Robolectric grants these up front, so the picker's storage reads run without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All test files go under Robolectric's external storage directory, which the phone folder
        // browses.
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates the parent folders, writes size zero bytes, and returns the file so its path can be
     * recorded or compared.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Runs pending transactions first, so a fragment just committed into the container is found.
     */
    private static Fragment shown(FileSelectActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.file_select_container);
    }

    /**
     * Builds each row and reads its name according to the row's view class, falling back to a
     * plain TextView. A prefix match also finds folder rows whose text adds a count such as "(1)".
     * Only the first match is clicked, and a missing name fails the test.
     */
    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            CharSequence text = row instanceof SDCardFileItemView ? ((SDCardFileItemView) row).getName()
                    : row instanceof FileItemLinearLayoutView ? ((FileItemLinearLayoutView) row).getName() : ((TextView) row).getText();
            if (text.toString().startsWith(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * The tests compare the toast view's tag with the expected message string.
     */
    private static Object toastText() {
        return ShadowToast.getLatestToast().getView().getTag();
    }

    private static FileSelectActivity open(Intent intent) {
        return Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
    }

    @Test
    public void filesPickedFromTheRecentListAndThePhoneStorageGoBack() throws Exception {
        File report = write(new File(root, "Documents/report.pdf"), 1234);
        File song = write(new File(root, "Music/song.mp3"), 77);
        FileData recent = new FileData();
        recent.title = "plan.docx";
        // The recent entry points at a real 10-byte file, saved under media id m1.
        recent.filePath = write(new File(root, "plan.docx"), 10).getPath();
        recent.date = 100;
        recent.fileType = FileData.getFileType("plan.docx");
        RecentDbService.getInstance().saveFileData(recent, "m1");

        FileSelectActivity activity = open(FileSelectActivity.newIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.SEND, false, false));
        Button send = activity.findViewById(R.id.btn_file_select_send);
        // Send stays disabled while nothing is selected.
        assertFalse(send.isEnabled());
        ListView recentList = activity.findViewById(R.id.recent_files_listview);
        // The recent list has no adapter until it loads, hence the null check.
        waitFor(() -> null != recentList.getAdapter() && 1 == recentList.getAdapter().getCount());
        clickRow(recentList, "plan.docx");

        activity.findViewById(R.id.select_local_file_layout).performClick();
        waitFor(() -> shown(activity) instanceof LocalFileFolderFragment);
        ListView folders = activity.findViewById(R.id.local_file_folder_listview);
        // Waits until the row at position 1 shows a count of one, meaning the folder list has
        // finished loading.
        waitFor(() -> ((TextView) folders.getAdapter().getView(1, null, folders)).getText().toString().endsWith("(1)"));
        clickRow(folders, activity.getString(R.string.local_file_phone));
        waitFor(() -> shown(activity) instanceof SdcardFileFragment);
        ListView entries = activity.findViewById(R.id.sdcard_file_list_view);
        clickRow(entries, "Documents");
        // The path label joins the phone folder's name and the opened folder: phone +
        // "/Documents".
        assertEquals(activity.getString(R.string.local_file_phone) + "/Documents", ((TextView) activity.findViewById(R.id.directory_path)).getText().toString());
        clickRow(entries, "report.pdf");
        // Back first goes up one folder, keeping the selection.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.local_file_phone), ((TextView) activity.findViewById(R.id.directory_path)).getText().toString());
        // The send label counts both picks: plan.docx and report.pdf make 2.
        assertEquals(activity.getString(R.string.file_select_send, 2), send.getText().toString());

        // At the phone root, a further back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        FileSelectActivity again = open(FileSelectActivity.newIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.SEND, false, false));
        // A new picker jumps straight to the folder list through onFragmentAction, without the
        // click path.
        again.onFragmentAction(new LocalFileFolderFragment(), LocalFileFolderFragment.TAG);
        waitFor(() -> shown(again) instanceof LocalFileFolderFragment);
        clickRow(again.findViewById(R.id.local_file_folder_listview), again.getString(R.string.local_file_audio));
        waitFor(() -> shown(again) instanceof LocalFileTraversalFragment);
        ListView songs = again.findViewById(R.id.file_list_view);
        // The audio list is expected to hold one entry, song.mp3.
        waitFor(() -> 1 == songs.getAdapter().getCount());
        clickRow(songs, "song.mp3");
        ((Button) again.findViewById(R.id.btn_file_select_send)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The picked files come back as an ArrayList of FileData under GET_FILE_LIST_FLAG.
        ArrayList<FileData> files = (ArrayList<FileData>) shadowOf(again).getResultIntent().getSerializableExtra("GET_FILE_LIST_FLAG");
        assertEquals(1, files.size());
        assertEquals(song.getPath(), files.get(0).filePath);
        assertEquals(FileData.FileType.File_Audio, files.get(0).fileType);
        // The finished first picker still holds its two picks in pick order, with report.pdf
        // second.
        assertEquals(2, activity.selectedFiles.size());
        assertEquals(report.getPath(), activity.selectedFiles.get(1).filePath);
    }

    @Test
    public void thePickersLimitsRefuseAFile() throws Exception {
        write(new File(root, "a.pdf"), 5);
        write(new File(root, "b.pdf"), 5);
        write(new File(root, "c.png"), 5);
        ChooseFilesRequest request = new ChooseFilesRequest();
        // One file at most, and only pdfs.
        request.fileLimit.maxCount = 1;
        request.fileType = FileData.FileType.File_Pdf;
        // The request travels in the intent under data_choose_files_request.
        Intent intent = FileSelectActivity.newIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.SEND, false, false)
                .putExtra("data_choose_files_request", request);
        FileSelectActivity activity = open(intent);
        activity.onFragmentAction(new LocalFileFolderFragment(), LocalFileFolderFragment.TAG);
        waitFor(() -> shown(activity) instanceof LocalFileFolderFragment);
        clickRow(activity.findViewById(R.id.local_file_folder_listview), activity.getString(R.string.local_file_phone));
        waitFor(() -> shown(activity) instanceof SdcardFileFragment);
        ListView entries = activity.findViewById(R.id.sdcard_file_list_view);

        clickRow(entries, "c.png");
        // The png is refused with the type-mismatch message.
        assertEquals(activity.getString(R.string.doc_reset_endfixed_not_match), toastText());
        clickRow(entries, "a.pdf");
        clickRow(entries, "b.pdf");
        // With a.pdf already picked, b.pdf exceeds the limit of 1. The message takes the count as
        // the string "1".
        assertEquals(activity.getString(R.string.max_select_file_num, "1"), toastText());
        assertEquals(1, activity.selectedFiles.size());
        // Clicking a picked file again deselects it, leaving nothing selected.
        clickRow(entries, "a.pdf");
        assertTrue(activity.selectedFiles.isEmpty());
        // Send was never pressed, so no result intent exists.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
