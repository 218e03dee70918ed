/*
 * Drives the password dialog and its grid view under Robolectric. The first test types through the
 * input grid's EditText and checks three things: the display grid mirrors the text untrimmed, the
 * confirm button passes the trimmed text to its listener while the dialog stays open, and the
 * cancel button reports the dialog and dismisses it. The second test checks that the grid cuts
 * longer input down to six characters.
 */
package com.selnotro.atwork.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnotro.atwork.component.gridpasswordview.GridPasswordView;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordInputDialogTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void typedPasswordIsMirroredAndConfirmedTrimmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> confirmed = new ArrayList<>();
        List<Object> cancelled = new ArrayList<>();
        PasswordInputDialog dialog = new PasswordInputDialog(activity)
                .setOnConfirmListener(confirmed::add)
                .setOnCancelListener((AlertDialogActions.DialogActionListener) cancelled::add);
        dialog.show();

        GridPasswordView input = dialog.findViewById(R.id.grid_password_view);
        GridPasswordView display = dialog.findViewById(R.id.grid_password_textview);
        // Child 1 of the input grid is its EditText; setting that field's text acts as typing.
        EditText field = (EditText) ((ViewGroup) input).getChildAt(1);
        field.setText(" 1234 ");
        assertEquals(" 1234 ", display.getPassWord());

        dialog.findViewById(R.id.tv_bright_color).performClick();
        assertEquals(List.of("1234"), confirmed);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_dead_color).performClick();
        // The looper is idled so that any posted dismissal has run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(dialog), cancelled);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theGridKeepsSixCharacters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridPasswordView grid = new GridPasswordView(activity);
        // Nine characters go in and the first six are kept: 123456789 becomes 123456.
        grid.setPassword("123456789");
        assertEquals("123456", grid.getPassWord());
    }
}
