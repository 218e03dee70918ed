/*
 * Shows the popup item dialog as a fragment and checks its title, one row per item, the item text
 * a tap passes to the listener, and that cancel removes the fragment. The second test recreates
 * the activity while the dialog is open, so the fragment manager brings the dialog back as a new
 * instance. That restored dialog must list both items again, and a tap on one must not throw, even
 * though setListener was never called on it.
 */
package com.selnotro.atwork.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupItemDialogTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void itemsAreListedUnderTheTitleAndAClickReportsTheItemText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        PopupItemDialog dialog = new PopupItemDialog();
        dialog.setTitle("Share to");
        dialog.setItems(new String[]{"Chat", "Mail"});
        dialog.setListener(clicked::add);
        dialog.show(activity.getSupportFragmentManager(), "popup");
        // Runs the pending show transaction so that requireView has a view to return.
        ShadowLooper.idleMainLooper();

        View root = dialog.requireView();
        TextView title = root.findViewById(R.id.tv_pop_dialog_title);
        assertEquals("Share to", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        LinearLayout content = root.findViewById(R.id.pop_dialog_content_layout);
        // Two items give two children in the content layout; the title lives outside it.
        assertEquals(2, content.getChildCount());

        ((PopupDialogItemView) content.getChildAt(1)).performClick();
        // The listener receives the tapped row's text, and index 1 is Mail.
        assertEquals(List.of("Mail"), clicked);

        root.findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel dismisses the dialog, so once the looper has run, the tag no longer finds a
        // fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("popup"));
    }

    @Test
    public void aRecreatedDialogListsItsItemsAgainAndATapDoesNotCrash() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PopupItemDialog dialog = new PopupItemDialog();
        dialog.setItems(new String[]{"Chat", "Mail"});
        // A listener that does nothing. After recreation the test never gives the restored
        // instance a listener.
        dialog.setListener(item -> { });
        dialog.show(controller.get().getSupportFragmentManager(), "popup");
        ShadowLooper.idleMainLooper();

        // recreate() destroys and rebuilds the activity, and the dialog comes back under the same
        // tag.
        FragmentActivity recreated = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        PopupItemDialog restored = (PopupItemDialog) recreated.getSupportFragmentManager().findFragmentByTag("popup");
        LinearLayout content = restored.requireView().findViewById(R.id.pop_dialog_content_layout);
        assertEquals(2, content.getChildCount());
        // The test passes if this click throws nothing.
        content.getChildAt(0).performClick();
    }
}
