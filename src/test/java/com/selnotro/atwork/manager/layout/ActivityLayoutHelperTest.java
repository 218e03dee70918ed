/*
 * Tests how two layout helpers change an activity's window attributes. ActivityBoundDialog should
 * make the window wrap its content, dim what is behind it and use the title "atwork".
 * ActivityLayoutHelper should make the window fill the width, not dim, and use the name it was
 * given as the title.
 */
package com.selnotro.atwork.manager.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.WindowManager;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutHelperTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void boundDialogWrapsAndDimsWhileLayoutHelperFillsTheWidth() {
        Activity dialog = Robolectric.buildActivity(Activity.class).setup().get();
        // apply works on an activity that is already set up and changes its window's attributes in
        // place.
        new ActivityBoundDialog(dialog).apply();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.width);
        // A nonzero masked value means FLAG_DIM_BEHIND is set.
        assertNotEquals(0, params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertEquals("atwork", params.getTitle().toString());

        Activity wide = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityLayoutHelper(wide, "wide").apply();
        params = wide.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The name passed to the helper's constructor becomes the window title.
        assertEquals("wide", params.getTitle().toString());
    }
}
