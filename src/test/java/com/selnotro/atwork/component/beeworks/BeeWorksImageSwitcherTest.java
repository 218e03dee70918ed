package com.selnotro.atwork.component.beeworks;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;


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
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
    }
}
