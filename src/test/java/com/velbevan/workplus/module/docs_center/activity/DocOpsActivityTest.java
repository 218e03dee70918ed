/*
 * Adds a plain fragment to an empty host activity and calls startForDocSend from it. It takes the
 * intent fired for a result from the host's shadow, then builds the picker from that intent to
 * check its tabs and fragments.
 */
package com.velbevan.workplus.module.docs_center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Opened for sending a doc (as a chat screen opens it), the doc picker shows its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class DocOpsActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void openedForDocSendShowsMyDocsAndSharedSpaceTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chat = new Fragment();
        // commitNow attaches the fragment at once, so it has a host whose started-for-result
        // intents the shadow records.
        host.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();

        DocOpsActivity.Companion.startForDocSend(chat, 12, 4);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        Intent intent = started.intent;
        assertEquals(DocOpsActivity.class.getName(), intent.getComponent().getClassName());
        // The last argument of startForDocSend reaches the intent as INTENT_MOVE_MODE. The default
        // 0 here would mean the extra was absent.
        assertEquals(4, intent.getIntExtra("INTENT_MOVE_MODE", 0));

        ActivityController<DocOpsActivity> controller = Robolectric.buildActivity(DocOpsActivity.class, intent).setup();
        DocOpsActivity docOps = controller.get();
        TabLayout tabs = docOps.findViewById(R.id.tl_docs);
        assertEquals(2, tabs.getTabCount());
        // The first tab uses a custom view, and its tv_custom text holds the My docs title.
        assertEquals(docOps.getString(R.string.my_docs),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_custom)).getText().toString());
        assertEquals(2, docOps.getFragments().size());
        // Destroying the controller takes the activity through the rest of its lifecycle before
        // the test ends.
        controller.destroy();
    }
}
