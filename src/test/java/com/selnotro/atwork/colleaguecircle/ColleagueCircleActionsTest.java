/*
 * Checks, under Robolectric, how the colleague-circle entry actions choose their URL and local
 * data path from the saved widget list, and that the launcher will not open the circle without a
 * released widget. The first test moves through three states in order: no widget list, a saved
 * release whose directory does not exist yet, and the same release once its directory is made.
 * Each step relies on what the earlier steps saved. The second test starts the launcher against an
 * empty widget list, then waits for either a toast or a started activity before checking which one
 * happened.
 */
package com.selnotro.atwork.colleaguecircle;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.feature.colleaguecircle.launcher.ColleagueCircleLauncher;
import com.selnotro.atwork.feature.colleaguecircle.widget.ColleagueCircleWidget;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.widget.Widget;
import com.selnotro.atwork.infrastructure.model.widget.WidgetList;
import com.selnotro.atwork.infrastructure.model.widget.WidgetRelease;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ColleagueCircleActionsTest {

    /**
     * The Robolectric application. AppSettings stores the widget list against it, and its shadow
     * records the activities the launcher starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theEntriesTakeTheWidgetsReleaseUrlsAndItsDataPath() {
        // No widget list yet: the widget's own templates, and no local data.
        WebViewControlAction detail = ColleagueCircleActionsKt.setColleagueCircleDetailEntryUrl(
                WebViewControlAction.create(), "u1", "dom", "Ann", "org9");
        // The widget's built-in detail template, with userId u1, domainId dom, orgId org9 and
        // accountName Ann filled in from the arguments in that order.
        assertEquals("local://colleague-circle/main/index_share.html#views/album.html?userId=u1&domainId=dom&orgId=org9&accountName=Ann",
                detail.getUrl());
        assertEquals("", detail.localPath);

        // A release numbered 3 that has only a detail template. Its {{userId}} and {{orgCode}}
        // placeholders become u1 and org9 below.
        Widget widget = new Widget("colleagueCircle", "circle", "colleagueCircle", "ENABLED",
                new WidgetRelease("m1", 3, Collections.singletonMap("detail", "https://circle.test/d?u={{userId}}&o={{orgCode}}")));
        ArrayList<Widget> widgets = new ArrayList<>();
        widgets.add(widget);
        AppSettings.saveWidgetList(app, new WidgetList(widgets));
        // A release counts once it is unpacked, and until then the templates stay.
        assertEquals("", ColleagueCircleActionsKt.setColleagueCircleDetailEntryUrl(
                WebViewControlAction.create(), "u1", "dom", "Ann", "org9").localPath);
        // Making the release directory is the step that lets the saved release count. mkdirs
        // returns false when the directory already exists, so this assertion needs a fresh
        // directory.
        assertTrue(new File(widget.getDirectory()).mkdirs());

        detail = ColleagueCircleActionsKt.setColleagueCircleDetailEntryUrl(WebViewControlAction.create(), "u1", "dom", "Ann", "org9");
        assertEquals("https://circle.test/d?u=u1&o=org9", detail.getUrl());
        // The assertion message prints the actual path when the suffix check fails.
        assertTrue(detail.localPath, detail.localPath.endsWith("widget/colleagueCircle/3/"));

        // The release has no main URL, so the widget's main template is used as it is.
        WebViewControlAction main = ColleagueCircleActionsKt.setColleagueCircleMainEntryUrl(WebViewControlAction.create());
        // {{orgCode}} is left in place because the main entry call is given no organization to
        // fill it with.
        assertEquals("local://colleague-circle/main/index.html?orgId={{orgCode}}", main.getUrl());

        // The path goes with the action to the web view.
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel checks that localPath survives this round
        // trip. Rewinding with setDataPosition(0) makes the read start at the first byte written.
        detail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(detail.localPath, WebViewControlAction.CREATOR.createFromParcel(parcel).localPath);
        parcel.recycle();
    }

    @Test
    public void theCircleDoesNotOpenWhileItsWidgetIsNotReleased() throws InterruptedException {
        // The widget is initialized, but the empty list saved next gives it no release.
        ColleagueCircleWidget.INSTANCE.initialize();
        AppSettings.saveWidgetList(app, new WidgetList(new ArrayList<>()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);

        ColleagueCircleLauncher.openMain(activity);
        // The launcher may answer later, so the test polls until either outcome appears before
        // asserting which one it was.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowApp.peekNextStartedActivity() != null);

        assertNull(shadowApp.peekNextStartedActivity());
        // The toast's text is compared through its view's tag.
        assertEquals(app.getString(R.string.robot_not_open_associates), ShadowToast.getLatestToast().getView().getTag());
    }
}
