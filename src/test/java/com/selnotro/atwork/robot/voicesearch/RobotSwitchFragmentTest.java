/*
 * Checks RobotSwitchFragment's on and off rows and its shake and click switches, reading the
 * results back from the PersonalShareInfo singleton. open hosts a new fragment in
 * android.R.id.content of a fresh activity and commits it at once, so requireView returns the
 * built view. Both tests assume the robot starts with both ways of opening on.
 */
package com.selnotro.atwork.robot.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The robot setting: on or off, and opened by shaking, by a click or both, never by neither. */
@RunWith(RobolectricTestRunner.class)
public class RobotSwitchFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final PersonalShareInfo settings = PersonalShareInfo.getInstance();

    private View open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RobotSwitchFragment fragment = new RobotSwitchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Valid only because commitNow has finished the transaction; with a plain commit the view
        // might not exist yet.
        return fragment.requireView();
    }

    @Test
    public void turningTheRobotOffAndOnKeepsTheWaysItOpens() {
        View screen = open();
        // Turning the robot off hides the shake-open row.
        screen.findViewById(R.id.llCloseRobot).performClick();
        assertFalse(settings.isRobotOpen(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, screen.findViewById(R.id.llOpenRobotShake).getVisibility());

        // Turning it back on shows both ways of opening still checked.
        screen.findViewById(R.id.llOpenRobot).performClick();
        assertTrue(settings.isRobotOpen(RuntimeEnvironment.getApplication()));
        assertTrue(((CompoundButton) screen.findViewById(R.id.push_setting_shake_open_switch_btn)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.push_setting_click_open_switch_btn)).isChecked());
    }

    @Test
    public void oneWayOfOpeningStaysOn() {
        View screen = open();
        CompoundButton shake = screen.findViewById(R.id.push_setting_shake_open_switch_btn);
        CompoundButton click = screen.findViewById(R.id.push_setting_click_open_switch_btn);

        // With shake turned off, click is the only way left.
        shake.performClick();
        assertFalse(settings.isRobotShakeOpen(RuntimeEnvironment.getApplication()));

        // Turning click off as well is refused: the switch stays checked, the setting stays on and
        // the robot_must_set_one toast appears, its text held as the view's tag.
        click.performClick();
        assertTrue(click.isChecked());
        assertTrue(settings.isRobotClickOpen(RuntimeEnvironment.getApplication()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.robot_must_set_one), ShadowToast.getLatestToast().getView().getTag());
    }
}
