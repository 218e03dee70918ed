/*
 * Two pager checks. The first gives the image switcher two file images and a switch interval of 1,
 * then waits for the pager to move from the first page to the second and back, which shows the
 * wrap from the last image to the first. The second puts three fixed views in a plain ViewPager
 * under a FixedCountPagerAdapter, jumps to the far page and back, and checks that each page is
 * attached to the pager again whenever it becomes current.
 */
package com.selnotro.atwork.component.beeworks;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.FixedCountPagerAdapter;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksImageInfo;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The image switcher moves to the next image on its timer, and from the last back to the first. */
@RunWith(RobolectricTestRunner.class)
public class BeeWorksImageSwitcherTest {

    @Test
    public void theImagesSwitchOnTheTimerAndWrapAround() throws InterruptedException {
        BeeWorksImageSwitcher switcher = new BeeWorksImageSwitcher(RuntimeEnvironment.getApplication());
        List<BeeWorksImageInfo> images = new ArrayList<>();
        for (String image : new String[]{"file:///a.png", "file:///b.png"}) {
            BeeWorksImageInfo info = new BeeWorksImageInfo();
            info.image = image;
            images.add(info);
        }
        BeeWorksLayoutConfig config = new BeeWorksLayoutConfig();
        // A short interval keeps the waits below short.
        config.switchInterval = 1;
        switcher.setImages(images, config);

        ViewPager pager = switcher.findViewById(R.id.beeworks_image_switcher);
        assertEquals(2, pager.getAdapter().getCount());
        // Switching runs on a timer, so the test polls for page 1 and then for page 0 instead of
        // idling for a fixed time.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFixedPageLeftFarBehindComesBackWhenThePagerReturnsToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        View[] pages = new View[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new TextView(activity);
            // The pages are added to the pager up front; the adapter is given only their count.
            pager.addView(pages[i]);
        }
        // Setting the pager as content attaches it, so it lays out and populates its pages when
        // the looper runs.
        activity.setContentView(pager);
        pager.setAdapter(new FixedCountPagerAdapter(pages.length));
        ShadowLooper.idleMainLooper();

        pager.setCurrentItem(2, false);
        // While the pager sits at page 2, page 0 is two pages away, outside the default offscreen
        // range of one, so it may be detached. It must be back under the pager once it is current
        // again.
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertSame(pager, pages[0].getParent());
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // Page 2 is checked the same way after the return trip.
        assertSame(pager, pages[2].getParent());
    }
}
