package com.my.topesa;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.my.client.ESACSGlobalConfig;
import com.my.client.ESAMessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crypto library's licence check stays closed: no licence is set, and what is not a licence is
 * refused, so every wrapper stops at LICENSE_ERROR before it does any work.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutALicenceEveryWrapperStopsAtTheCheck() {
        ESAMessageDigest digest = new ESAMessageDigest();

        assertEquals(ErrorCode.LICENSE_ERROR, digest.initInstance(ESATCA.HA_SM3));
        assertEquals("err liense", digest.getErrorMessage());
        assertEquals(ErrorCode.NO_HANDLE, digest.doInit());
    }

    @Test
    public void whatIsNotALicenceIsRefusedAndTheCheckStaysClosed() {
        String notALicence = Base64.encodeToString("tL-but-not-a-licence".getBytes(), Base64.NO_WRAP);
        GlobalCryptoSystem system = GlobalCryptoSystem.getInstance();

        assertEquals(ErrorCode.LICENSE_ERROR, system.setLicense("{\"license\":\"" + notALicence + "\"}", context));
        assertEquals(ErrorCode.LICENSE_ERROR, system.setLicense("{}", context));
        assertEquals(ErrorCode.LICENSE_ERROR, system.checkLicense());
    }

    @Test
    public void theClientConfigHasNoGlobalSystemToTakeALicence() {
        // The native library is a stand-in without an engine: the global system has no handle.
        assertEquals(ErrorCode.NO_HANDLE, ESACSGlobalConfig.getInstance().setLicense("{}", context));
    }
}
