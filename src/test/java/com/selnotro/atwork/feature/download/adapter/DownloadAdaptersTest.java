/*
 * Builds both adapters on a bare, set-up Activity and calls getView directly with no parent list,
 * reading the returned rows' views. Files are dated through Calendar, whose months are zero-based,
 * so the month labels read one higher than the numbers passed in. The download list shows a
 * labelled row for the first file of each month and a plain row otherwise; both report a tapped
 * expand icon to the listeners set on the adapter. The search adapter colours the matched part of
 * each name.
 */
package com.selnotro.atwork.feature.download.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.downLoad.component.DownloadFileWithMonthTitleItem;
import com.selnotro.atwork.modules.downLoad.component.MyDownloadFileItemView;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The downloaded files list: a month label above each month's first file; the search list marks the key in each name. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAdaptersTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Calendar months start at 0, so month 3 is April; the date is the 10th in local time, and the
     * file type comes from the title's extension.
     */
    static FileData file(String title, long size, int year, int month) {
        FileData file = new FileData();
        file.title = title;
        file.size = size;
        file.fileType = FileData.getFileType(title);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 10);
        file.date = calendar.getTimeInMillis();
        return file;
    }

    @Test
    public void downloads_eachMonthsFirstFileCarriesItsLabel_andTheExpandButtonReportsTheFile() {
        // Two April 2020 files, then a February one, so rows 0 and 2 start a month and row 1 does
        // not.
        List<FileData> files = Arrays.asList(file("a.pdf", 10, 2020, 3), file("b.doc", 20, 2020, 3), file("c.zip", 30, 2020, 1));
        DownloadFileAdapter adapter = new DownloadFileAdapter(activity, files);
        List<FileData> picked = new ArrayList<>();
        adapter.setItemSelectedListener(picked::add);
        adapter.setTitleItemListener(picked::add);

        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        View third = adapter.getView(2, null, null);
        assertTrue(first instanceof DownloadFileWithMonthTitleItem);
        assertTrue(second instanceof MyDownloadFileItemView);
        // Month 3 is April, shown as "04/2020".
        assertEquals("04/2020", ((TextView) ((DownloadFileWithMonthTitleItem) first).getChildAt(0)).getText().toString());
        assertEquals("02/2020", ((TextView) ((DownloadFileWithMonthTitleItem) third).getChildAt(0)).getText().toString());
        assertEquals("b.doc", ((TextView) second.findViewById(R.id.file_name)).getText().toString());
        // A 20-byte file shows its size in bytes.
        assertEquals("20B", ((TextView) second.findViewById(R.id.file_size)).getText().toString());

        // Plain rows report through the selected listener and labelled rows through the title
        // listener; both add to picked, so the taps arrive as b.doc then c.zip.
        second.findViewById(R.id.file_expand_icon).performClick();
        third.findViewById(R.id.file_expand_icon).performClick();
        assertEquals(Arrays.asList(files.get(1), files.get(2)), picked);
    }

    @Test
    public void searchResults_markTheKeyInTheName() {
        DownloadSearchAdapter adapter = new DownloadSearchAdapter(activity);
        adapter.setSearchResults(new ArrayList<>(Arrays.asList(file("report.pdf", 2048, 2020, 3))), "port");

        View row = adapter.getView(0, null, null);
        TextView name = row.findViewById(R.id.file_name);
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In "report.pdf" the key "port" occupies indices 2 to 5, so the span runs from 2 up to
        // the exclusive end 6.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        // 2048 bytes is exactly 2 KB, shown with one decimal place.
        assertEquals("2.0KB", ((TextView) row.findViewById(R.id.file_size)).getText().toString());

        adapter.clearResults();
        // clearResults leaves the adapter with no rows.
        assertEquals(0, adapter.getCount());
    }
}
