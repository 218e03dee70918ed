/*
 * Turns the HTML passed in the launching intent into plain text and shows it as a simple list with
 * one row per non-blank line. Long lines are split into several rows. onCreate does the conversion
 * and splitting, and hands each line to addWrappedLines, which appends rows to a shared list.
 */
package com.melletix.k9.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.selnotro.eim.android.k9master.R;

import java.util.ArrayList;

public class AccessibleEmailContentActivity extends ListActivity {
    /**
     * toArray uses this only for its element type and returns a new array sized to the list.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    // Breaks lines longer than 80 characters at the first space after position 80.
    private void addWrappedLines(ArrayList<String> lines, String line) {
        // A line of exactly 80 characters skips this branch but still becomes one row through the
        // final add.
        if (line.length() < 80) {
            lines.add(line);
        } else {
            while (line.length() > 80) {
                // Example: a 100-character line whose first space from index 80 on is at 85 gives
                // an 85-character row, then the trimmed 14-character rest as a second row. With no
                // such space, indexOf gives -1 and the whole remainder stays one row.
                int space = line.indexOf(" ", 80);
                if ((space <= 0) || (space >= line.length())) {
                    lines.add(line);
                    line = "";
                } else {
                    lines.add(line.substring(0, space));
                    line = line.substring(space).trim();
                }
            }
            if (line.length() > 0) {
                lines.add(line);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("test", "AccessibleEmailContentActivity");

        String content = getIntent().getStringExtra("content");
        String text = Html.fromHtml(content, null, null).toString();
        String[] partsByNewLine = text.split("\n");

        ArrayList<String> lines = new ArrayList<String>();
        for (String part : partsByNewLine) {
            // Whitespace-only lines are dropped, so paragraph gaps do not show as empty rows.
            if (part.trim().length() > 0) {
                addWrappedLines(lines, part);
            }
        }

        String[] result = lines.toArray(EMPTY_STRING_ARRAY);

        setContentView(R.layout.accessible_email_content);
        ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, result);
        setListAdapter(adapter);
    }
}
