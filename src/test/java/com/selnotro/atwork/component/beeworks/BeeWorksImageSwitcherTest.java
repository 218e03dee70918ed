package com.selnotro.atwork.component.beeworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksImageInfo;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The image switcher moves to the next image on its timer, and from the last back to the first. */
@RunWith(RobolectricTestRunner.class)
public class BeeWorksImageSwitcherTest {

    private static void waitForPage(ViewPager pager, int page) throws InterruptedException {
        for (int i = 0; i < 300 && pager.getCurrentItem() != page; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        config.switchInterval = 1;
        switcher.setImages(images, config);

        ViewPager pager = switcher.findViewById(R.id.beeworks_image_switcher);
        assertEquals(2, pager.getAdapter().getCount());
        waitForPage(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        waitForPage(pager, 0);
        assertEquals(0, pager.getCurrentItem());
    }
}
