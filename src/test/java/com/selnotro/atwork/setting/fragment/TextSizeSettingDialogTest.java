/*
 * The tests show TextSizeSettingDialog over a bare FragmentActivity with an AtworkWebView
 * attached, and drive its SlidingSeekBar. One step right is checked against the stored index and
 * the page's text zoom. Locking the size through the "personal_share_info" preferences makes a
 * touch leave the level unchanged and show a warning toast.
 */
package com.selnotro.atwork.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.webview.AtworkWebView;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web page's text size dialog: the level picked is kept and the page's text follows it. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeSettingDialogTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Context app = RuntimeEnvironment.getApplication();

    private SlidingSeekBar showFor(FragmentActivity screen, AtworkWebView page) {
        TextSizeSettingDialog dialog = new TextSizeSettingDialog();
        // The page is set before show, so the dialog has the web view to resize. Idling commits
        // the show so requireView can find the bar.
        dialog.setWebView(page);
        dialog.show(screen.getSupportFragmentManager(), "text size");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView().findViewById(R.id.vTextsizeSettingBar);
    }

    @Test
    public void levelPickedIsKeptAndThePageFollowsIt() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtworkWebView page = new AtworkWebView(screen);
        SlidingSeekBar bar = showFor(screen, page);
        // The dialog starts at stored index 1.
        assertEquals(1, bar.getProgress());

        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, PersonalShareInfo.getInstance().getTextSizeIndex(app));
        // One step right stores index 2 and sets the page's text zoom to 110.
        assertEquals(110, page.getSettings().getTextZoom());
        // The next dialog starts at the level kept.
        assertEquals(2, showFor(screen, page).getProgress());
    }

    @Test
    public void aLockedTextSizeCannotBeMoved() {
        // The lock flag is written straight into the preferences file with commit(), so it is on
        // disk before the dialog reads it.
        app.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putBoolean("TEXT_SIZE_LOCKED", true).commit();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SlidingSeekBar bar = showFor(screen, new AtworkWebView(screen));
        // A touch is pressed at the bar's right end, at x width-1. The bar consumes the event, yet
        // the level must not change.
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(app.getString(R.string.webview_text_size_modify_warn_tip), toast.getText().toString());
        // The warning toast is shown, and the progress stays at the starting index 1.
        assertEquals(1, bar.getProgress());
    }
}
