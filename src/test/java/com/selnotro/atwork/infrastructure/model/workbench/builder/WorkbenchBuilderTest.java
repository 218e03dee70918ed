/*
 * Parses a hand-built workbench query response with Gson, passes its result to WorkbenchBuilder,
 * and checks which cards come out, in what order and with what settings. Definitions give each
 * card's sort and platform. Widgets give its type, name, platforms, disabled flag and
 * type-specific definitions.
 */
package com.selnotro.atwork.infrastructure.model.workbench.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchQueryResponse;
import com.selnotro.atwork.infrastructure.model.workbench.CardGroupItem;
import com.selnotro.atwork.infrastructure.model.workbench.ContentListCard;
import com.selnotro.atwork.infrastructure.model.workbench.ListCard;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A workbench query's JSON, parsed and built into the cards the workbench shows. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchBuilderTest {

    /**
     * Builds one widget's JSON. definitions is inserted raw, so either "null" or an object works,
     * and platforms is a comma-joined list of quoted names.
     */
    private static String widget(long id, String type, boolean disabled, String platforms, String definitions) {
        return "{\"id\":" + id + ",\"domain_id\":\"d\",\"org_code\":\"org1\",\"type\":\"" + type + "\",\"name\":\"card" + id
                + "\",\"platforms\":[" + platforms + "],\"disabled\":" + disabled + ",\"definitions\":" + definitions + "}";
    }

    /**
     * Builds one layout definition for a widget on ANDROID, with the sort value that orders the
     * cards.
     */
    private static String definition(long id, String type, int sort) {
        return "{\"widget_id\":" + id + ",\"type\":\"" + type + "\",\"sort\":" + sort + ",\"platforms\":[\"ANDROID\"]}";
    }

    @Test
    public void buildsTheServersCardsInSortOrderAndDropsTheOnesNotShown() {
        // Seven definitions but only six widgets: definition 99 has no widget to match.
        String json = "{\"status\":0,\"result\":{\"id\":7,\"org_code\":\"org1\",\"name\":\"Home\",\"definitions\":["
                + definition(1, "SHORTCUT_0", 3) + "," + definition(2, "NEWS_3", 1) + "," + definition(3, "CATEGORY", 2) + ","
                + definition(4, "NEWS_3", 4) + "," + definition(5, "NEWS_3", 5) + "," + definition(6, "UNKNOWN", 6) + ","
                + definition(99, "NEWS_3", 7) + "],\"widgets\":["
                + widget(1, "shortcut_0", false, "\"ANDROID\"", "{\"entry_count\":2}") + ","
                + widget(2, "NEWS_3", false, "\"ANDROID\",\"IOS\"", "{\"list_count\":4}") + ","
                + widget(3, "CATEGORY", false, "\"ANDROID\"", "{\"sub_module\":[{\"widget_id\":2},{\"widget_id\":42}]}") + ","
                + widget(4, "NEWS_3", true, "\"ANDROID\"", "null") + ","
                + widget(5, "NEWS_3", false, "\"IOS\"", "null") + ","
                + widget(6, "UNKNOWN", false, "\"ANDROID\"", "null") + "]}}";

        WorkbenchQueryResponse response = new Gson().fromJson(json, WorkbenchQueryResponse.class);
        assertTrue(response.hasResult());
        Workbench workbench = WorkbenchBuilder.INSTANCE.buildWorkbench(response.getWorkbenchQueryResult(), false);

        assertEquals("Home", workbench.getName());
        // disabled (4), iOS-only (5), unknown type (6) and detail-less (99) cards are dropped
        assertEquals(3, workbench.getCards().size());
        // The kept cards follow their sort values: widget 2 (sort 1), widget 3 (sort 2), then
        // widget 1 (sort 3).
        ListCard news = (ListCard) workbench.getCards().get(0);
        assertEquals(2L, news.getId());
        // list_count 4 from widget 2's definitions becomes the row count.
        assertEquals(4, news.getRowCount());
        CardGroupItem category = (CardGroupItem) workbench.getCards().get(1);
        // Both sub_module entries stay as sub-modules, but only widget 2 becomes a card item,
        // since there is no widget 42.
        assertEquals(2, category.getSubModules().size());
        assertEquals(1, category.getCardItems().size());
        // The item key joins the widget id and type with an underscore: 2 and NEWS_3 give
        // "2_NEWS_3".
        assertEquals("2_NEWS_3", category.getCardItems().get(0).getKey());
        ContentListCard shortcut = (ContentListCard) workbench.getCards().get(2);
        // The shortcut's widget type is written in lower case, yet it is still built. entry_count
        // 2 becomes its count, and its name comes from the widget.
        assertEquals(2, shortcut.getCount());
        assertEquals("card1", shortcut.getName());
    }
}
