/*
 * Builds a ListNativeItemAdapter over a two-item config and drives it through a plain ListView. It
 * checks the row count, the name bound into each row, and the activity each row's click starts.
 * Robolectric's shadow activity records started intents, so each click is checked by taking the
 * next one. The second row is made by passing the first row in as convertView, so the same view
 * object is rebound before its click is tested.
 */
package com.selnotro.atwork.tab.nativeTab.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksItem;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native list shows one row a config item; a tap on a url item opens its page, an unknown type opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class ListNativeItemAdapterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Fills only the three fields the adapter is checked on; every other field keeps its default.
     */
    private static BeeWorksItem item(String name, String type, String url) {
        BeeWorksItem item = new BeeWorksItem();
        item.name = name;
        item.type = type;
        item.url = url;
        return item;
    }

    @Test
    public void rowsShowItemsAndTapOpensTheirPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BeeWorksLayoutConfig config = new BeeWorksLayoutConfig();
        config.items.add(item("Mail", "URL", "https://mail.example/inbox"));
        // Mail is a url item; Other has the type map, which the test expects to open nothing when
        // tapped.
        config.items.add(item("Other", "map", "somewhere"));
        ListView list = new ListView(activity);
        ListNativeItemAdapter adapter = new ListNativeItemAdapter("tab1", activity, config);
        list.setAdapter(adapter);

        assertEquals(2, adapter.getCount());
        ListNativeItemView mail = (ListNativeItemView) adapter.getView(0, null, list);
        assertEquals("Mail", mail.name.getText().toString());

        mail.performClick();
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the second click started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        // A recycled row takes the new item, and its tap acts on that one.
        ListNativeItemView other = (ListNativeItemView) adapter.getView(1, mail, list);
        // The recycled view now shows the second item's name, so the click below must act on Other
        // and not on Mail.
        assertEquals("Other", other.name.getText().toString());
        other.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
