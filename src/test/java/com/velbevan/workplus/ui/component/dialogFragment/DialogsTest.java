/*
 * Shows each dialog of the component library on a Robolectric FragmentActivity, taps its views and
 * records the callbacks in local lists or arrays. Fragment dialogs need the main looper drained
 * after show and after taps, because FragmentManager commits their transactions asynchronously.
 * AtworkAlertDialog shows at once without that step. Two tests recreate the activity through an
 * ActivityController to check that the popup list and the time picker restore their state. The
 * toast tests read ShadowToast's count and the text of the custom toast view.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.workplus.ui.component.R;
import com.velbevan.workplus.ui.component.TimePickerDialogFragment;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Each dialog of the part is shown in an Activity and its callback fired by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, so dialogs and fragments never carry over from one test
        // to the next.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void choiceDialogReportsTheTappedItemAndCloses() {
        List<String> picked = new ArrayList<>();
        SkinDialogFragment dialog = new SkinDialogFragment();
        dialog.setData(new CommonPopSelectData(Arrays.asList("7 days", "30 days"), "7 days"))
                .setOnSelectListener((index, text) -> picked.add(index + ":" + text));
        dialog.show(activity.getSupportFragmentManager(), "choice");
        // show() commits a transaction that runs only when the looper is drained; before that,
        // requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();

        // findText searches the dialog's view tree by label, so the test does not depend on row
        // ids.
        TextView second = findText((ViewGroup) dialog.requireView(), "30 days");
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1:30 days"), picked);
        // After the tap the fragment is gone from the manager, showing that the dialog closed
        // itself without a setAutoDismiss call.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choice"));
    }

    @Test
    public void choiceDialogThatStaysOpenMarksTheTappedItem() {
        SkinDialogFragment dialog = new SkinDialogFragment();
        // With auto-dismiss off the dialog stays up, so the rows' selected state can be read after
        // the tap.
        dialog.setData(new CommonPopSelectData(Arrays.asList("7 days", "30 days"), "7 days")).setAutoDismiss(false);
        dialog.show(activity.getSupportFragmentManager(), "choice");
        shadowOf(Looper.getMainLooper()).idle();

        TextView first = findText((ViewGroup) dialog.requireView(), "7 days");
        TextView second = findText((ViewGroup) dialog.requireView(), "30 days");
        second.performClick();

        // Selection moves from the initially chosen "7 days" to the tapped row.
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
    }

    @Test
    public void popupListReportsItemsAndCancel() {
        List<String> events = new ArrayList<>();
        PopupListDialogFragment dialog = new PopupListDialogFragment();
        dialog.setItems(new String[]{"Copy", "Delete"});
        dialog.setDialogTitle("Message");
        dialog.setItemListener(events::add);
        dialog.setCancelListener(() -> events.add("cancel"));
        dialog.show(activity.getSupportFragmentManager(), "popup");
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout items = dialog.requireView().findViewById(R.id.pop_dialog_content_layout);
        assertEquals(2, items.getChildCount());
        ((PopupDialogItemView) items.getChildAt(1)).performClick();
        dialog.requireView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Delete", "cancel"), events);
    }

    @Test
    public void popupListKeepsItsItemsWhenTheScreenIsRecreated() {
        // recreate() needs the controller, so this test builds its own activity rather than using
        // the one from setUp.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PopupListDialogFragment dialog = new PopupListDialogFragment();
        dialog.setItems(new String[]{"Copy", "Delete"});
        dialog.show(controller.get().getSupportFragmentManager(), "popup");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity; the FragmentManager restores the dialog by
        // tag, and its two items must survive without being set again.
        FragmentActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        PopupListDialogFragment restored = (PopupListDialogFragment) recreated.getSupportFragmentManager().findFragmentByTag("popup");
        LinearLayout items = restored.requireView().findViewById(R.id.pop_dialog_content_layout);
        assertEquals(2, items.getChildCount());
    }

    @Test
    public void timePickerGivesTheLastSecondOfThePickedDay() {
        // A one-element array lets the lambda write the result, since lambdas can only capture
        // effectively final locals.
        long[] picked = {0};
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        TimePickerDialogFragment dialog = new TimePickerDialogFragment(start.getTimeInMillis(), 0);
        dialog.setOnTimeSetListener(millis -> picked[0] = millis);
        dialog.show(activity.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();

        DatePicker picker = dialog.requireView().findViewById(R.id.dpPicker);
        // The picker opens on the start day, two days ahead of now.
        assertEquals(start.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        dialog.requireView().findViewById(R.id.tv_ok).performClick();

        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(picked[0]);
        assertEquals(start.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR));
        // Tapping OK without changing the date reports that same day at its last second: a start
        // at 10:15, for example, comes back with hour 23 and second 59.
        assertEquals(23, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, result.get(Calendar.SECOND));
    }

    @Test
    public void timePickerKeepsItsDayWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        // No listener is set, since only the restored day is checked.
        new TimePickerDialogFragment(start.getTimeInMillis(), 0).show(controller.get().getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerDialogFragment restored = (TimePickerDialogFragment) recreated.getSupportFragmentManager().findFragmentByTag("time");
        DatePicker picker = restored.requireView().findViewById(R.id.dpPicker);
        // The restored picker still shows the start day, so the constructor's time survives
        // recreation.
        assertEquals(start.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }

    @Test
    public void alertDialogConfirmsAndDismisses() {
        boolean[] confirmed = {false};
        AtworkAlertDialog dialog = new AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                .setTitleText("Leave group")
                .setContentText("You will stop getting its messages.")
                .setPositiveListener(d -> confirmed[0] = true);
        dialog.show();
        // isShowing is already true right after show(), with no looper drain needed.
        assertTrue(dialog.isShowing());

        // Clicking tv_bright_color must both fire the positive listener and close the dialog.
        dialog.findViewById(R.id.tv_bright_color).performClick();

        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTheTextOnceWhileItIsUp() {
        ToastUtil.showToastMessage("Saved");
        // A second identical call while the first toast is still up adds no toast, so the count
        // stays at 1.
        ToastUtil.showToastMessage("Saved");

        assertEquals(1, ShadowToast.shownToastCount());
        // The message is read from the toast_desc TextView of the toast's custom view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("Saved", text.getText().toString());
    }

    @Test
    public void toastAfterALongToastShowsTheNewText() {
        ToastUtil.showLongToast("Sent");
        // After a long toast, a short one with different text is shown as a new toast, so the
        // count is 2 and the latest shows "Saved".
        ToastUtil.showToastMessage("Saved");

        assertEquals(2, ShadowToast.shownToastCount());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("Saved", text.getText().toString());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does. contentEquals compares against the CharSequence, so styled text matches
     * too.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
