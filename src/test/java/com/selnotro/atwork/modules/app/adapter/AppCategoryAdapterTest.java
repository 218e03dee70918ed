/*
 * Checks that AppCategoryAdapter highlights the current tag's row even when the tag's case differs
 * from the category text. With tools as the current tag, the Tools row gets white text on the
 * bing_new_voice_recording_green background. The Office row keeps skin_tertiary_text on
 * skin_surface_background2_normal. The adapter is shown in a RecyclerView with a linear layout
 * manager, and the list is measured and laid out so that both rows exist as children 0 and 1.
 */
package com.selnotro.atwork.modules.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryAdapterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void currentCategoryIsHighlightedWhateverItsCase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppCategoryAdapter adapter = new AppCategoryAdapter(activity, new ArrayList<>(Arrays.asList("Tools", "Office")));
        adapter.setCurrentTag("tools");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Plain ints are passed as measure specs. 1080 and 1920 carry no mode bits, so they are
        // read as UNSPECIFIED sizes, which still lets the list lay out both rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        TextView tools = list.getChildAt(0).findViewById(R.id.tvAppCategory);
        TextView office = list.getChildAt(1).findViewById(R.id.tvAppCategory);
        assertEquals("Tools", tools.getText().toString());
        // Colors are compared as resolved ints. The background must be a plain ColorDrawable, or
        // the cast fails.
        assertEquals(Color.WHITE, tools.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.bing_new_voice_recording_green), ((ColorDrawable) tools.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.skin_tertiary_text), office.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.skin_surface_background2_normal), ((ColorDrawable) office.getBackground()).getColor());
    }
}
