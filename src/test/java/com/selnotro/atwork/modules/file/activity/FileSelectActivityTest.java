package com.selnotro.atwork.modules.file.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Picking files to send (the bing detail's "file" action): folders open, a tapped file is picked. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void aFileInAFolderIsPickedAndHandedBack() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File report = new File(root, "Documents/report.pdf");
        write(report, 1234);
        Intent intent = FileSelectActivity.newIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.SEND, false, false);
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_file_select);
        Button send = activity.findViewById(R.id.btn_file_select_send);
        assertFalse(send.isEnabled());

        list.performItemClick(null, positionOf(list, "Documents/"), 0);
        list.performItemClick(null, positionOf(list, "report.pdf"), 0);
        send.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<FileData> files = (ArrayList<FileData>) shadowOf(activity).getResultIntent().getSerializableExtra("GET_FILE_LIST_FLAG");
        assertEquals(1, files.size());
        assertEquals(report.getAbsolutePath(), files.get(0).filePath);
        assertEquals(1234, files.get(0).size);
        assertEquals("report.pdf", files.get(0).title);
    }

    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            File file = (File) list.getAdapter().getItem(i);
            if (name.equals(file.isDirectory() ? file.getName() + "/" : file.getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
