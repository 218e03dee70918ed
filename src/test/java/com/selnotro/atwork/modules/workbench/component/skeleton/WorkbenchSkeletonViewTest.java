/*
 * Checks the placeholder views shown while workbench cards load. Refresh states hand the card back
 * to its card view, a news skeleton keeps a fixed height when empty, and a shortcut skeleton's
 * grid columns depend on the card type. RecordingCardView records each onWorkbenchCardChanged
 * call, so refreshes can be counted and the card passed can be compared by identity. The default
 * card height is a static setting, so the teardown resets it after the test that changes it.
 */
package com.selnotro.atwork.modules.workbench.component.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.workbench.component.CardRefreshView;
import com.selnotro.atwork.modules.workbench.component.WorkbenchLoadedFailCardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchSkeletonViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetHeight() {
        // Restores -1f so a height set in one test does not reach the others.
        AtworkConfig.WORKBENCH_CARD_CONFIG.defaultHeight = -1f;
    }

    /** A card view that records each time it is shown again. */
    private static class RecordingCardView implements CardRefreshView<WorkbenchCard> {
        final List<WorkbenchCard> shown = new ArrayList<>();
        /**
         * Starts with a card so a refresh always has one to pass.
         */
        WorkbenchCard card = new WorkbenchCard();

        @Override
        public WorkbenchCard getWorkbenchCard() {
            return card;
        }

        @Override
        public void setWorkbenchCard(WorkbenchCard workbenchCard) {
            card = workbenchCard;
        }

        @Override
        public void onWorkbenchCardChanged(WorkbenchCard workbenchCard) {
            shown.add(workbenchCard);
        }
    }

    @Test
    public void failedCardOffersRefreshThatReloadsTheCard() {
        WorkbenchList0CardSkeletonView view = new WorkbenchList0CardSkeletonView(app);
        RecordingCardView cardView = new RecordingCardView();
        view.setWorkbenchCardRefreshView(cardView);

        // The refresh state shows the refresh text and hides the no-data text.
        view.showRefreshState();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvCardRefresh).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvNoData).getVisibility());

        // A refresh click hands the card view its own card back, the same instance.
        view.findViewById(R.id.tvCardRefresh).performClick();
        assertEquals(1, cardView.shown.size());
        assertTrue(cardView.shown.get(0) == cardView.card);
    }

    @Test
    public void loadFailedCardRefreshesOnlyOnceACardIsAssigned() {
        WorkbenchLoadedFailCardView view = new WorkbenchLoadedFailCardView(app);
        // No card view is assigned yet, so this click reaches no recorder.
        view.findViewById(R.id.tvCardRefresh).performClick();

        RecordingCardView cardView = new RecordingCardView();
        view.setWorkbenchCardRefreshView(cardView);
        view.findViewById(R.id.tvCardRefresh).performClick();
        // Only the click after assignment counts, which gives 1.
        assertEquals(1, cardView.shown.size());
    }

    @Test
    public void emptyCardKeepsItsFixedHeightAndShowsNoData() {
        // 100 is in dp; the view converts it to pixels.
        AtworkConfig.WORKBENCH_CARD_CONFIG.defaultHeight = 100f;
        WorkbenchNews0CardSkeletonView view = new WorkbenchNews0CardSkeletonView(app);

        view.showNoData();
        View skeleton = view.findViewById(R.id.rlSkeleton);
        // INVISIBLE, unlike GONE, keeps the skeleton's space, so the card holds its height while
        // showing no data.
        assertEquals(View.INVISIBLE, skeleton.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvNoData).getVisibility());
        float density = app.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: at density 1.5, 100 dp gives (int)(150 + 0.5) = 150.
        assertEquals((int) (100 * density + 0.5f), skeleton.getLayoutParams().height);

        // Showing the skeleton again reverses this: the skeleton is visible and the no-data text
        // is gone.
        view.showSkeleton();
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void shortcutSkeletonUsesTheCardsColumnsOnlyForShortcut0() {
        WorkbenchShortcutCardSkeletonView view = new WorkbenchShortcutCardSkeletonView(app);
        RecyclerView list = view.findViewById(R.id.rvShortcutSkeleton);

        // For SHORTCUT_0 the grid takes the 5 columns passed in.
        view.configure(WorkbenchCardType.SHORTCUT_0, 5);
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // SHORTCUT_1 ignores the 5 passed in and keeps 4 columns.
        view.configure(WorkbenchCardType.SHORTCUT_1, 5);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
