/*
 * Checks how WorkbenchSelection splits a workbench's cards into visible and hidden lists from the
 * user's stored choices, which it reads from shared preferences under keys built from the
 * workbench's domain id and id.
 */
package com.selnotro.atwork.workbench.state;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchSelectionTest {

    private static WorkbenchCard card(long id, boolean limited, boolean defaultVisible) {
        WorkbenchCard card = new WorkbenchCard();
        card.setId(id);
        card.setLimited(limited);
        card.setDefaultVisible(defaultVisible);
        return card;
    }

    @Test
    public void userChoicesSplitLimitedCardsIntoVisibleAndHidden() {
        Application app = RuntimeEnvironment.getApplication();
        // The keys end in the domain id and workbench id set below: "d1" and 7 give "_d1_7". Card
        // 4 sits in both sets on purpose.
        app.getSharedPreferences("app_settings2", Context.MODE_PRIVATE).edit()
                .putStringSet("workbench_hidden_d1_7", new HashSet<>(Arrays.asList("2", "4")))
                .putStringSet("workbench_visible_d1_7", new HashSet<>(Arrays.asList("3", "4")))
                .apply();
        Workbench workbench = new Workbench();
        workbench.setId(7);
        workbench.setDomainId("d1");

        WorkbenchCard always = card(1, false, false);
        WorkbenchCard hiddenByUser = card(2, true, true);
        WorkbenchCard shownByUser = card(3, true, false);
        WorkbenchCard inBothLists = card(4, true, false);
        WorkbenchCard byDefault = card(5, true, false);

        WorkbenchSelection selection = new WorkbenchSelection();
        selection.setWorkbench(workbench);
        selection.setItems(new java.util.ArrayList<>(Arrays.asList(always, hiddenByUser, shownByUser, inBothLists, byDefault)));
        // Refreshing twice must give the same lists as refreshing once, so the split is rebuilt
        // rather than added to.
        selection.refresh();
        selection.refresh();

        // The order follows the input list. Card 1 is not limited, so it shows whatever was
        // chosen. Card 4 is in both sets and shows, so the visible choice wins.
        assertEquals(Arrays.asList(always, shownByUser, inBothLists), selection.getVisibleItems());
        // Card 2 is visible by default but hidden by the user. Card 5 is in neither set and not
        // visible by default.
        assertEquals(Arrays.asList(hiddenByUser, byDefault), selection.getHiddenItems());
    }
}
