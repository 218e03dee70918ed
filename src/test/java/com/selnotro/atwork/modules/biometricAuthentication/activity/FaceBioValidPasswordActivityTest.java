/*
 * Opens FaceBioValidPasswordActivity with s3cret saved as the login password, types a password and
 * taps the title bar's right text. A match must finish the screen with RESULT_OK. A mismatch must
 * keep it open and show a toast whose toast_desc view holds the face_bio_password_valid_failure
 * text.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Face sign-in settings first ask for the login password; only the right one lets the user on. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioValidPasswordActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithAPassword() {
        // Saved before each test so the screen has a stored password to compare the typed one
        // with.
        LoginUserInfo.getInstance().getLoginUserBasic(app).saveLoginPassword(app, "s3cret");
    }

    private Activity confirm(String password) {
        Activity screen = Robolectric.buildActivity(FaceBioValidPasswordActivity.class,
                new Intent(app, FaceBioValidPasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_password)).setText(password);
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        return screen;
    }

    @Test
    public void theLoginPasswordIsConfirmed() {
        Activity screen = confirm("s3cret");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongPasswordKeepsTheScreenAndSaysSo() {
        Activity screen = confirm("guess");
        assertFalse(screen.isFinishing());
        // The toast uses its own layout, so its text is read from the toast_desc view inside the
        // toast's view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(app.getString(R.string.face_bio_password_valid_failure), tip.getText().toString());
    }
}
