/*
 * Binds one WorkbenchListCard0ItemView to a list item that has a title and a time but no source,
 * then reads the three text views.
 */
package com.selnotro.atwork.modules.workbench.component;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news list item shows its title and time, and hides an empty source. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchListCard0ItemViewTest {

    @Test
    public void bindItemShowsTitleAndTimeAndHidesAnEmptySource() {
        WorkbenchListCard0ItemView view = new WorkbenchListCard0ItemView(RuntimeEnvironment.getApplication());
        WorkbenchListContent item = new WorkbenchListContent();
        item.setTitle("Quarterly report");
        item.setTime("10:30");

        // bindItem fills the views synchronously, so they are read straight after with no wait.
        view.bindItem(item);

        assertEquals("Quarterly report", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("10:30", ((TextView) view.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvTime).getVisibility());
        // No source was set, so the source view is hidden instead of shown empty.
        assertEquals(View.GONE, view.findViewById(R.id.tvSource).getVisibility());
    }
}
