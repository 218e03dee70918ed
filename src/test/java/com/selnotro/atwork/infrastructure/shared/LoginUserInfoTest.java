/*
 * Signs a user in through the LoginUserInfo singleton and checks that the login is visible through
 * LoginUserInfo, PersonalShareInfo and User until clear ends it. A second test shows that the
 * agreement flag set in PersonalShareInfo is what AppSettings reports as privacy agreed.
 */
package com.selnotro.atwork.infrastructure.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.infrastructure.model.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginUserInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LoginUserInfo info = LoginUserInfo.getInstance();

    @Test
    public void aSignInMakesTheUserTheLoggedInOneUntilCleared() {
        // No user is logged in before the token is set.
        assertFalse(info.isLogin(app));

        info.setLoginToken(app, "token-1", "refresh-1", "u1", "d1");
        info.setLoginUserBasic(app, "u1", "d1", null, "alice", "Alice", "avatar-1", "alice@d1");

        assertTrue(info.isLogin(app));
        assertEquals("token-1", info.getLoginUserAccessToken(app));
        // The user id given with the token is the one that PersonalShareInfo reports.
        assertEquals("u1", PersonalShareInfo.getInstance().getLoginUserId(app));
        assertEquals("Alice", info.getLoginUserBasic(app).getDisplayName());
        assertTrue(User.isCurrentUser(app, "u1"));
        assertFalse(User.isCurrentUser(app, "u2"));

        info.clear(app);
        assertFalse(info.isLogin(app));
        // After clear, u1 is neither logged in nor the current user.
        assertFalse(User.isCurrentUser(app, "u1"));
    }

    @Test
    public void signingTheAgreementLetsThePrivacyTasksRun() {
        assertFalse(AppSettings.isPrivacyAgreed(app));
        PersonalShareInfo.getInstance().setAgreementSigned(app, true);
        assertTrue(AppSettings.isPrivacyAgreed(app));
    }
}
