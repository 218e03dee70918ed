/*
 * Builds a horizontal LinearLayout that holds one text view. The text view shows the
 * colleague-circle title and is padded 12 dp above and below.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

/** The line of a card that opens the employee's colleague circle. */
public class ContactReadColleagueItemView extends LinearLayout {

    public ContactReadColleagueItemView(Context context) {
        super(context);
        TextView title = new TextView(context);
        title.setText(R.string.college_circle);
        // Density converts dp to pixels: at density 3.0 the padding is 36 px, and at 1.5 it is 18,
        // since the cast truncates.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(0, padding, 0, padding);
        addView(title);
    }
}
