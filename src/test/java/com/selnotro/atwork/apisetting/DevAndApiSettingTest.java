/*
 * Opens two developer screens through DisplaySettingsTest.open and drives them as a user would,
 * checking what they store. The dev options list has nine rows: its switches write flags that are
 * read back from DevSettingsStore, and the message log row opens a dialog with the stored logs.
 * The API settings screen checks its fields, saves a new environment after a confirmation dialog,
 * switches environments through a picker and clears them all. Each step is checked against
 * BeeWorksTestApiData, BeeWorks' config and AtworkConfig.DEVICE_ID. Toasts are read through
 * MyAccountFragmentTest.toast.
 */
package com.selnotro.atwork.apisetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingsStore;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.setting.fragment.DisplaySettingsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The developer options and the API settings (the server environments), as the settings open them. */
@RunWith(RobolectricTestRunner.class)
public class DevAndApiSettingTest {

    /**
     * Robolectric's application context, used here only to read the stores that the screens write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        // Saving an environment sets the static AtworkConfig.DEVICE_ID to device-7, so it is reset
        // after each test to keep that value out of later tests in the same process.
        AtworkConfig.DEVICE_ID = "";
    }

    /**
     * Reuses MyAccountFragmentTest's toast reader so both test classes read toasts the same way.
     */
    private static String toast() {
        return com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest.toast();
    }

    @Test
    public void devOptionsSwitchTheStoredFlagsAndShowTheMessageLogs() {
        FragmentActivity screen = DisplaySettingsTest.open(DevSettingFragment.class);
        RecyclerView list = screen.findViewById(R.id.rvSettingList);
        // Idling the main looper lets the RecyclerView bind and lay out its rows, so the
        // getChildAt calls below find views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, list.getAdapter().getItemCount());
        // Row 0 is the DoraemonKit switch, and it is off before the click because no flag has been
        // stored yet.
        CommonItemView doraemon = (CommonItemView) list.getChildAt(0);
        assertEquals("DoraemonKit", doraemon.getCommonNameTv().getText().toString());
        assertFalse(doraemon.getSwitchBtn().isChecked());

        doraemon.getSwitchBtn().performClick();
        // Idling again lets the list rebind, so row 0, read again, shows the switch as checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DevSettingsStore.isDoraemonKitEnabled(context));
        assertTrue(((CommonItemView) list.getChildAt(0)).getSwitchBtn().isChecked());
        assertEquals("ps: 需要 kill 进程重进才生效!!!", toast());

        // Row 4 is the switch for session-based message sync. Its flag is checked without idling
        // the looper, so the store is written during the click itself.
        CommonItemView bySession = (CommonItemView) list.getChildAt(4);
        assertEquals("按会话同步消息", bySession.getCommonNameTv().getText().toString());
        bySession.getSwitchBtn().performClick();
        assertTrue(DevSettingsStore.isOfflineMessagesOnSessionStrategyEnabled(context));

        // The message log row shows the stored send logs.
        CommonItemView logs = (CommonItemView) list.getChildAt(3);
        // Row 3 opens a dialog instead of toggling a flag. Whitespace is stripped so that an empty
        // log, written as [], matches however the dialog lays it out.
        assertEquals("IM 速度", logs.getCommonNameTv().getText().toString());
        logs.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[]", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().replaceAll("\\s", ""));
    }

    /**
     * Sets a field's text directly, without focus or key events, which is enough for the save
     * handler that reads the fields.
     */
    private static void type(FragmentActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void apiSettingsSaveAnEnvironmentSwitchBetweenThemAndClearThem() {
        FragmentActivity screen = DisplaySettingsTest.open(ApiSettingFragment.class);
        // The screen opens on the default environment with its label filled in. The current API
        // address is remembered so it can be compared after switching back.
        assertEquals("默认环境", ((EditText) screen.findViewById(R.id.et_label)).getText().toString());
        String defaultAddress = BeeWorks.getInstance().config.apiAddress;

        // label, api address, admin url, domain id and device id are needed.
        screen.findViewById(R.id.save).performClick();
        // Pressing save with only the label filled in is refused with a toast naming the five
        // required fields.
        assertEquals("请输入完整label, api地址, adminUrl, domainId, deviceId", toast());

        type(screen, R.id.et_label, "dev");
        type(screen, R.id.et_api_address, "http://dev.test/v1/");
        type(screen, R.id.et_admin_url, "http://dev.test/admin/");
        type(screen, R.id.et_domain_id, "devdomain");
        type(screen, R.id.et_device_id, "device-7");
        screen.findViewById(R.id.save).performClick();
        // A new label is kept as a new environment once confirmed, and is then the one in use.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        // The key list holds the default environment before dev. The new environment's address and
        // domain go into BeeWorks' config, and its device id goes into AtworkConfig.
        assertEquals(Arrays.asList("默认环境", "dev"), BeeWorksTestApiData.getInstance().getKeyList(context));
        assertEquals("dev", BeeWorksTestApiData.getInstance().getCurrentKey(context));
        assertEquals("http://dev.test/v1/", BeeWorks.getInstance().config.apiAddress);
        assertEquals("devdomain", BeeWorks.getInstance().config.domainId);
        assertEquals("device-7", AtworkConfig.DEVICE_ID);

        // Switching back loads the default environment.
        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag. The first child of its root view holds the
        // environment rows, and row 0 is the default environment.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("w6sSelectDialogFragment");
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0)).getChildAt(0);
        items.getChildAt(0).performClick();
        assertEquals("默认环境", BeeWorksTestApiData.getInstance().getCurrentKey(context));
        // Switching back restores the remembered default address and refills the label field, so
        // the picker updates both the stored key and the form.
        assertEquals(defaultAddress, BeeWorks.getInstance().config.apiAddress);
        assertEquals("默认环境", ((EditText) screen.findViewById(R.id.et_label)).getText().toString());

        // Clearing forgets the environments and closes the screen.
        screen.findViewById(R.id.title_bar_common_right2_text).performClick();
        // Clearing uses the same confirming button as saving. Afterwards the key list is empty,
        // the default entry included, and the activity is finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        assertTrue(BeeWorksTestApiData.getInstance().getKeyList(context).isEmpty());
        assertTrue(screen.isFinishing());
    }
}
