/*
 * Drives the me tab of MainActivity against a local AppServer. signIn seeds user u1 with gender
 * male and stores that user's login token. Each test opens the tab through openMeTab, clicks into
 * an edit or card screen, then checks both the server's stored user and what the tab or card
 * shows. open asserts that the click's intent names the expected screen before building it. row,
 * toast and bitmapOf read the profile rows, the latest toast's text and an image's bitmap.
 * stopServer resets the saved tab choice so the next test's main screen starts on chat.
 */
package com.selnotro.atwork.myaccount.ui;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutme.activity.ModifyMyInfoActivity;
import com.selnotro.atwork.modules.aboutme.activity.ModifyPersonalSignatureActivity;
import com.selnotro.atwork.modules.aboutme.activity.PersonalQrcodeActivity;
import com.selnotro.atwork.modules.aboutme.component.MyAccountUserInfoItemView;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import server.AppServer;

/** The me tab's own profile: the user as the server has them, and the fields, signature and QR card it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The API URL is set before the user is seeded and signed in, so every later request from
        // the app reaches this server.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        server.users.add("u1", "user1", "User One", "atwork").addProperty("gender", "male");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
    }

    @After
    public void stopServer() {
        server.stop();
        // The tab chosen is kept for the next main screen: back to the first.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
        // destroyed, so its session loader hands nothing to the next test
        main.pause().stop().destroy();
    }

    /**
     * Returns null until some toast has been shown. Otherwise it reads the text of the toast_desc
     * view inside the toast's custom layout, so it depends on that layout holding that id.
     */
    public static String toast() {
        return null == ShadowToast.getLatestToast() ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString();
    }

    /**
     * Returns null for an empty view or any non-bitmap drawable, which lets waitFor poll until a
     * code image has been set.
     */
    private static android.graphics.Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Builds a fresh MainActivity, switches its bottom navigation to the about-me tab and waits
     * until the account name reads "User One". That name shows the signed-in user has loaded.
     */
    private MainActivity openMeTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        TextView name = main.findViewById(R.id.personal_info_account_name);
        waitFor(() -> "User One".equals(name.getText().toString()));
        return main;
    }

    private static <T extends FragmentActivity> T open(Intent intent, Class<T> type) {
        // The started intent must name the expected class; buildActivity would build that class
        // whatever the intent named. A null intent, when the click started nothing, throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MyAccountUserInfoItemView row(MainActivity main, int index) {
        // Children of ll_user_info_place in order; the cast fails if that child is not a
        // MyAccountUserInfoItemView.
        return (MyAccountUserInfoItemView) ((LinearLayout) main.findViewById(R.id.ll_user_info_place)).getChildAt(index);
    }

    @Test
    public void meTabShowsTheUserAndChangesTheirGenderAndName() throws Exception {
        MainActivity main = openMeTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_me).getVisibility());
        // qr_code, avatar and name are no rows: gender, then birthday (sort_order).
        assertEquals("性别", ((TextView) ((LinearLayout) row(main, 0).getChildAt(0)).getChildAt(0)).getText().toString());
        // The user is shown as kept here, then as the server has them.
        waitFor(() -> "Male".equals(row(main, 0).getMyAccountValue().getText().toString()));

        row(main, 0).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // activities started afterwards.
        FragmentActivity gender = open(shadowOf(main).getNextStartedActivity(), ModifyMyInfoActivity.class);
        RadioGroup options = gender.findViewById(R.id.rg_select);
        // Child 0 is checked because the server's user is male; checking child 1 and tapping the
        // title bar's right text saves female.
        assertTrue(((RadioButton) options.getChildAt(0)).isChecked());
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        gender.findViewById(R.id.title_bar_common_right_text).performClick();
        // The server holds the lowercase "female" while the row shows "Female", as the final wait
        // below expects.
        waitFor(() -> "female".equals(server.users.user("u1").get("gender").getAsString()));
        waitFor(() -> "Gender changed".equals(toast()));

        // The name is edited from the profile's head; an empty one is refused before asking the server.
        main.findViewById(R.id.rl_account_base_info).performClick();
        FragmentActivity name = open(shadowOf(main).getNextStartedActivity(), ModifyMyInfoActivity.class);
        EditText input = name.findViewById(R.id.modify_tel_edit);
        assertEquals("User One", input.getText().toString());
        // An empty name must raise the "Please enter 姓名" toast without the server's name changing;
        // the valid name then goes through.
        input.setText("");
        name.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals("Please enter 姓名", toast());
        input.setText("User Uno");
        name.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(() -> "User Uno".equals(server.users.user("u1").get("name").getAsString()));

        // Back on the tab, the profile shows what the server now holds.
        shadowOf(Looper.getMainLooper()).idle();
        // The main activity is never paused while the edit screens run, so the tab fragment's
        // onResume is called by hand to make it reload the profile.
        main.getSupportFragmentManager().findFragmentById(R.id.main_tab_me_account).onResume();
        waitFor(() -> "User Uno".equals(((TextView) main.findViewById(R.id.personal_info_account_name)).getText().toString())
                && "Female".equals(row(main, 0).getMyAccountValue().getText().toString()));
    }

    @Test
    public void signatureIsWrittenOnTheSignatureScreen() throws Exception {
        MainActivity main = openMeTab();
        TextView signature = main.findViewById(R.id.tv_personal_info);
        // With no signature stored, the tab shows this placeholder.
        assertEquals("Write a signature", signature.getText().toString());

        main.findViewById(R.id.rl_personal_signature).performClick();
        FragmentActivity screen = open(shadowOf(main).getNextStartedActivity(), ModifyPersonalSignatureActivity.class);
        ((EditText) screen.findViewById(R.id.modify_tel_edit)).setText("Out of office");
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        // Waits for the key to appear, then checks its exact value, so a wrong value fails with a
        // clear assertion instead of a timeout.
        waitFor(() -> server.users.user("u1").has("signature"));
        assertEquals("Out of office", server.users.user("u1").get("signature").getAsString());
        waitFor(() -> "Signature changed".equals(toast()));

        main.getSupportFragmentManager().findFragmentById(R.id.main_tab_me_account).onResume();
        waitFor(() -> "Out of office".equals(signature.getText().toString()));
    }

    @Test
    public void qrCardShowsTheCodeTheServerIssuesAndTheContactCard() throws Exception {
        MainActivity main = openMeTab();
        // The title bar's right image opens the personal QR card.
        main.findViewById(R.id.title_bar_common_right_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FragmentActivity card = open(intent, PersonalQrcodeActivity.class);
        assertEquals("User One", ((TextView) card.findViewById(R.id.personal_qr_name)).getText().toString());
        ImageView code = card.findViewById(R.id.personal_qr_code);
        waitFor(() -> null != bitmapOf(code));
        // The first card shows the server-issued code at 600 pixels wide.
        assertEquals(600, bitmapOf(code).getWidth());

        // The other card is the user's contact card, drawn here as large as the view.
        card.findViewById(R.id.iv_switch_right).performClick();
        assertEquals("Contact card", ((TextView) card.findViewById(R.id.tv_card_top)).getText().toString());
        // Waiting for a width other than 600 tells the contact card's bitmap apart from the code
        // it replaced.
        waitFor(() -> null != bitmapOf(code) && 600 != bitmapOf(code).getWidth());
        assertEquals(code.getWidth(), bitmapOf(code).getWidth());
    }

    @Test
    public void qrCardOfAUserTheServerDoesNotHoldShowsNoCode() throws Exception {
        // A user that signIn never added to the server, so there is no code to issue.
        com.selnotro.atwork.infrastructure.model.user.User stranger = new com.selnotro.atwork.infrastructure.model.user.User();
        stranger.userId = "nobody";
        stranger.name = "Nobody";
        FragmentActivity card = Robolectric.buildActivity(PersonalQrcodeActivity.class,
                PersonalQrcodeActivity.getIntent(context, stranger)).setup().get();
        ImageView code = card.findViewById(R.id.personal_qr_code);
        // There is no event to wait for, so the main looper is idled 50 times, 20 ms apart (about
        // one second), before checking that no bitmap arrived.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, bitmapOf(code));
    }
}
