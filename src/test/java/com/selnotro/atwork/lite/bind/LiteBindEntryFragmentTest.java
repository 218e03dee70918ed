/*
 * Hosts LiteBindEntryFragment in a SingleFragmentActivity subclass and checks two things. Tapping
 * the entry with camera permission already granted starts QrcodeScanActivity, and pressing back
 * finishes the host. The OpenScreens rule closes the hosts after each test.
 */
package com.selnotro.atwork.lite.bind;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.SingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiteBindEntryFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** Hosts the entry the way the app's single-fragment screens do. */
    public static class Host extends SingleFragmentActivity {
        @Override
        protected Fragment createFragment() {
            return new LiteBindEntryFragment();
        }
    }

    @Test
    public void entryOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        // The camera permission is granted before the screen is built, so the tap is expected to
        // lead straight to the scanner's start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.findViewById(R.id.tvEntry).performClick();
        // The start can come after posted work, so the test polls, running the main looper,
        // instead of checking at once. It then consumes the intent.
        waitFor(() -> null != shadowOf(host).peekNextStartedActivity());
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(QrcodeScanActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void backClosesTheEntry() {
        // No permission is granted here; only the back handling is checked.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
