/*
 * Runs the encrypted settings tool through one pass: defaults for unset keys, then writing and
 * reading back a string, an int and a boolean, then a raw look at the backing preferences file,
 * then a removal. CommonSdk is set up and the holder's cached instance is cleared before any tool
 * call, so the tool opens preferences tied to this test's application.
 */
package com.talnolin.cloundlink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnolin.common.CommonSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The module's settings are kept encrypted and read back; a missing one gives its default. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedSPToolTest {

    @Test
    public void settingsAreKeptEncryptedAndReadBack() {
        CommonSdk.init(RuntimeEnvironment.getApplication());
        // A new process: the holder opens this test's preferences, not those an earlier test's sign-in wrote.
        ReflectionHelpers.setStaticField(EncryptedPrefsHolder.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", EncryptedSPTool.getStringValue("login_server_address"));
        // An unset int comes back as -1, while getBooleanOrDefault hands back whatever default it
        // is given.
        assertEquals(-1, EncryptedSPTool.getInt(context, "login_server_port"));
        assertTrue(EncryptedSPTool.getBooleanOrDefault("is_chairman_switch_open", true));

        EncryptedSPTool.putString("login_server_address", "meet.example");
        EncryptedSPTool.putInt("login_server_port", 5061);
        EncryptedSPTool.putBoolean("is_close_video", true);
        assertEquals("meet.example", EncryptedSPTool.getStringValue("login_server_address"));
        assertEquals(5061, EncryptedSPTool.getInt(context, "login_server_port"));
        assertTrue(EncryptedSPTool.getBoolean("is_close_video"));
        // Reading the same key straight from the plain SharedPreferences file shows what is stored
        // on disk, and that value must not contain the text that was put.
        String stored = context.getSharedPreferences("cloudlink_encrypted_prefs", Context.MODE_PRIVATE)
                .getString("login_server_address", "");
        assertFalse(stored.contains("meet.example"));

        EncryptedSPTool.remove("login_server_address");
        assertEquals("", EncryptedSPTool.getStringValue("login_server_address"));
    }
}
