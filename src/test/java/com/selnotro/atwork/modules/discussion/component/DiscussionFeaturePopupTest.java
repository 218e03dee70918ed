/*
 * Builds DiscussionFeaturePopup directly on a bare activity with a boolean, a feature and a
 * listener. With false, Recall and the divider are gone, and tapping Delete calls onDelete and
 * closes the popup. With true, tapping Recall calls onRecall. The listener records each call in
 * order, so one final check covers both calls and their order.
 */
package com.selnotro.atwork.modules.discussion.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A feature's popup in the chat: Delete (and Recall where the user may) hand the feature on, then close. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionFeaturePopupTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void deleteAndRecallHandTheFeatureOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussionFeature feature = new DiscussionFeature();
        // Only the id is set; "f1" appears in each recorded call.
        feature.setId("f1");
        List<String> heard = new ArrayList<>();
        DiscussionFeaturePopup.FeatureActionListener listener = new DiscussionFeaturePopup.FeatureActionListener() {
            @Override
            public void onRecall(DiscussionFeature discussionFeature) {
                heard.add("recall " + discussionFeature.getId());
            }

            @Override
            public void onDelete(DiscussionFeature discussionFeature) {
                heard.add("delete " + discussionFeature.getId());
            }
        };

        DiscussionFeaturePopup popup = new DiscussionFeaturePopup(activity, false, feature, listener);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tvRecall).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.vDiver).getVisibility());
        // The popup is shown so that isShowing afterwards proves the Delete tap closed it.
        popup.showAsDropDown(activity.getWindow().getDecorView());
        popup.getContentView().findViewById(R.id.tvDelete).performClick();
        assertFalse(popup.isShowing());

        // The second popup, built with true, is never shown; its Recall view is tapped directly.
        popup = new DiscussionFeaturePopup(activity, true, feature, listener);
        popup.getContentView().findViewById(R.id.tvRecall).performClick();
        // ArrayList.toString joins the entries in call order: delete first, then recall.
        assertEquals("[delete f1, recall f1]", heard.toString());
    }
}
