/*
 * Opens the verify-code help screen with a plain explicit intent and checks that tapping the back
 * button inside its title bar finishes it.
 */
package com.selnotro.atwork.modules.login.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help for a code that did not come, opened from the register screen's "can't get the code". */
@RunWith(RobolectricTestRunner.class)
public class ReceiveVerifyCodeActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theHelpShowsAndBackCloses() {
        Activity help = Robolectric.buildActivity(ReceiveVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveVerifyCodeActivity.class)).setup().get();
        // The back view is searched for inside title_bar, so another view with the same id
        // elsewhere in the layout cannot be tapped instead.
        help.findViewById(R.id.title_bar).findViewById(R.id.title_bar_common_back).performClick();
        assertTrue(help.isFinishing());
    }
}
