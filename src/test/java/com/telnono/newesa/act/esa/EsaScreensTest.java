/*
 * Opens each certificate and crypto screen in Robolectric, fills its fields, presses a button and
 * reads what the screen wrote to its tv_result view. Screens that check their input show a prompt
 * there. Otherwise the result is a log whose first entry names the library step that failed.
 * stopsAtTheLicence checks two things: that the log starts with that step followed by
 * LICENCE_STOP, and that only one error code appears, so no later step ran. One test instead
 * starts a local AppServer, signs in as u1 and waits for the server to record a ticket request.
 */
package com.telnono.newesa.act.esa;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.topesa.ErrorCode;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.workplus.fundmanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The certificate and crypto screens: no licence is set, so each job goes as far as the library's
 * licence check and shows its LICENSE_ERROR, without doing the work; the screens check their own
 * input first.
 */
@RunWith(RobolectricTestRunner.class)
public class EsaScreensTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * This is the exact text a refused step writes: the error code after "getErrorCode:+", then
     * the library's message on the next line.
     */
    private static final String LICENCE_STOP = "getErrorCode:+" + ErrorCode.LICENSE_ERROR + "\ngetErrorMessage:err liense";

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before any typing or pressing.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * performClick calls the listener on the test thread, so the result view can be read straight
     * after the click.
     */
    private static String press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
    }

    /** The log names the step that stopped at the licence, and nothing after it ran. */
    private static void stopsAtTheLicence(String log, String step) {
        assertTrue(log, log.startsWith("\n" + step + "\n" + LICENCE_STOP));
        // Splitting on "getErrorCode:" gives one more piece than there are matches. For example,
        // "\nstep\ngetErrorCode:+…" splits into two pieces, giving a count of 1.
        assertEquals(log, 1, log.split("getErrorCode:").length - 1);
    }

    @Test
    public void aCertStoreIsNotCreatedWithoutALicence() {
        EsaGenCerstoreActivity screen = open(EsaGenCerstoreActivity.class);
        assertEquals("请输入storeName", press(screen, R.id.btn_gen_cer_store));

        // The prompt from the first press is cleared, so the log from the second press is checked
        // from its start.
        screen.resultText.setText("");
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_admin_pin, "12345678");
        type(screen, R.id.et_user_pin, "111111");
        stopsAtTheLicence(press(screen, R.id.btn_gen_cer_store), "esaCertDeviceUnit.initInstance()");
    }

    @Test
    public void theStoresAreNotListedWithoutALicence() {
        EsaListCerStoreActivity screen = open(EsaListCerStoreActivity.class);
        // The listing screen needs no input. A listing that stops at the licence leaves the
        // ListView with no adapter.
        stopsAtTheLicence(press(screen, R.id.btn_list_cerstore), "certDeviceUnit.initInstance");
        assertNull(((ListView) screen.findViewById(R.id.lv_show)).getAdapter());
    }

    @Test
    public void aCsrIsNotMadeWithoutALicence() {
        EsaGenCsrActivity screen = open(EsaGenCsrActivity.class);
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_user_pin, "111111");
        type(screen, R.id.et_subject, "CN=u1");
        stopsAtTheLicence(press(screen, R.id.btn_gen_csr), "esaCertStore.initInstance");
        // After a failed CSR, the copy action replaces the result text with the screen's own
        // message that there is nothing to copy.
        assertEquals("不可复制", press(screen, R.id.tv_copy));
    }

    @Test
    public void aCertificateIsNotInstalledWithoutALicence() {
        EsaInstallCertActivity screen = open(EsaInstallCertActivity.class);
        stopsAtTheLicence(press(screen, R.id.btn_install_cert), "certStore.initInstance");

        // The link to the CSR screen is checked through the component of the next started intent.
        screen.findViewById(R.id.tv_goto_csr).performClick();
        assertEquals(EsaGenCsrActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingForACertificateAsksTheServerForTheUsersTicket() throws Exception {
        AppServer server = AppServer.start();
        try {
            // API_URL is a static field and LoginUserInfo a singleton, so these two lines point
            // the screen's request at the local server, signed in as u1.
            AtworkConfig.API_URL = server.url();
            LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("u1"), null, "u1", "atwork");
            EsaInstallCertActivity screen = open(EsaInstallCertActivity.class);
            press(screen, R.id.btn_enroll_cert);
            // The ticket is not yet recorded when the click returns, so this polls until the
            // server holds one for u1. The finally block stops the server even when waiting fails.
            waitFor(() -> server.account.holdsTicketFor("u1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCertificatesAreNotListedWithoutALicence() {
        EsaListCertActivity screen = open(EsaListCertActivity.class);
        type(screen, R.id.et_storename, "store1");
        // This screen writes a stack trace rather than a step log, so only the failing class and
        // method are looked for.
        String trace = press(screen, R.id.btn_list_cert);
        assertTrue(trace, trace.contains("com.my.client.ESACertStore.initInstance"));
        assertNull(((ListView) screen.findViewById(R.id.lv_show)).getAdapter());
    }

    @Test
    public void aCertificateIsNotDeletedWithoutALicence() {
        ESADeleteCertActivity screen = open(ESADeleteCertActivity.class);
        type(screen, R.id.et_b64, "MIIB");
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_user_pin, "111111");
        stopsAtTheLicence(press(screen, R.id.btn_delete_cert), "certStore.initInstance");

        screen.findViewById(R.id.tv_goto_cert).performClick();
        assertEquals(EsaListCertActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPkcs12IsExportedWithoutALicence() {
        ESAExportP12Activity screen = open(ESAExportP12Activity.class);
        type(screen, R.id.et_b64, "MIIB");
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_pin, "111111");
        type(screen, R.id.et_p12_pin, "p12");
        String trace = press(screen, R.id.btn_exportp_cert);
        assertTrue(trace, trace.contains("com.my.client.ESACertStore.initInstance"));
        // The trace must not contain the screen's export-success message.
        assertFalse(trace.contains("导出p12成功"));
    }

    @Test
    public void noPinChangesWithoutALicence() {
        EsaPinActivity screen = open(EsaPinActivity.class);
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_admin_pin, "12345678");
        type(screen, R.id.et_user_pin, "111111");
        type(screen, R.id.et_new_pin, "222222");
        // All three PIN buttons use the same typed fields. The result view is cleared before each
        // press, so every log is checked from its start.
        for (int button : new int[]{R.id.tv_change_admin_pin, R.id.tv_change_user_pin, R.id.tv_reset_user_pin}) {
            screen.resultText.setText("");
            stopsAtTheLicence(press(screen, button), "certStore.initInstance");
        }
    }

    /**
     * The admin PIN field is left empty, yet changing the user PIN still reaches the library, so
     * this button does not ask for the admin PIN.
     */
    @Test
    public void theUserPinIsChangedWithoutTheAdminPin() {
        EsaPinActivity screen = open(EsaPinActivity.class);
        type(screen, R.id.et_storename, "store1");
        type(screen, R.id.et_user_pin, "111111");
        type(screen, R.id.et_new_pin, "222222");
        stopsAtTheLicence(press(screen, R.id.tv_change_user_pin), "certStore.initInstance");
    }

    @Test
    public void noDigestWithoutALicence() {
        EsaDeidestActivity screen = open(EsaDeidestActivity.class);
        type(screen, R.id.et_plain, "abc");
        type(screen, R.id.et_key, "key");
        type(screen, R.id.et_b64, "MIIB");
        type(screen, R.id.et_userid, "1234567812345678");
        // The three digest buttons are pressed one after another without clearing. Each log is
        // still checked from its start, and each names its own library step.
        stopsAtTheLicence(press(screen, R.id.tv_message_digest), "messageDigest.initInstance");
        stopsAtTheLicence(press(screen, R.id.tv_HMAC_digest), "hmac.initInstance");
        stopsAtTheLicence(press(screen, R.id.tv_Z3_digest), "esaCertificate.initInstance");
        // None of the three digests writes anything to the hash field.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_hash)).getText().toString());
    }

    @Test
    public void noSymmetricKeyWithoutALicence() {
        EsaSymmetricEncActivity screen = open(EsaSymmetricEncActivity.class);
        stopsAtTheLicence(press(screen, R.id.tv_gen_symmetric_key), "secretKey.getEncoded()");
        assertEquals("", ((EditText) screen.findViewById(R.id.et_sym_key)).getText().toString());

        type(screen, R.id.et_plain, "abc");
        type(screen, R.id.et_sym_key, "MDEyMzQ1Njc4OWFiY2RlZg==");
        String log = press(screen, R.id.tv_symmetric_enc);
        // Only the start of the log is checked here, without stopsAtTheLicence's single-error
        // count. The failed encryption leaves the cipher field empty.
        assertTrue(log, log.startsWith("\nnew ESASecretKey\n" + LICENCE_STOP));
        assertEquals("", ((EditText) screen.findViewById(R.id.et_enc)).getText().toString());
    }

    @Test
    public void aCipherIsDecryptedWithoutThePlainText() {
        EsaSymmetricEncActivity screen = open(EsaSymmetricEncActivity.class);
        type(screen, R.id.et_sym_key, "MDEyMzQ1Njc4OWFiY2RlZg==");
        type(screen, R.id.et_enc, "YWJj");
        String log = press(screen, R.id.tv_symmetric_denc);
        // The plain-text field is left empty, yet decryption still reaches the library and stops
        // at its own first step.
        assertTrue(log, log.startsWith("\nkeyGen.generateSecretKey\n" + LICENCE_STOP));
    }

    @Test
    public void nothingIsEncryptedForACertificateWithoutALicence() {
        EsaOutEncActivity screen = open(EsaOutEncActivity.class);
        type(screen, R.id.et_plain, "abc");
        type(screen, R.id.et_b64, "MIIB");
        stopsAtTheLicence(press(screen, R.id.tv_p7_enc), "certificate.initInstance");
        stopsAtTheLicence(press(screen, R.id.tv_enc), "certificate.initInstance");
        assertEquals("", ((EditText) screen.findViewById(R.id.et_enc)).getText().toString());
    }

    @Test
    public void noSignatureIsVerifiedWithoutALicence() {
        EsaOutSiganActivity screen = open(EsaOutSiganActivity.class);
        type(screen, R.id.et_b64, "MIIB");
        type(screen, R.id.et_plain, "abc");
        type(screen, R.id.et_sign, "YWJj");
        stopsAtTheLicence(press(screen, R.id.tv_p7_verify), "cmsSignData.initInstance");
        stopsAtTheLicence(press(screen, R.id.tv_raw_sign_verify), "certificate.initInstance");
    }

    @Test
    public void noStoreCanBeChosenWithoutALicenceSoNothingIsSignedOrEncrypted() {
        EsaUseCertActivity screen = open(EsaUseCertActivity.class);
        stopsAtTheLicence(press(screen, R.id.tv_choice_cerstore), "certDeviceUnit.initInstance");
        // No store is listed, so the spinner stays empty. The later buttons stop at the screen's
        // own prompts to choose a store first and a certificate first, and start no other screen.
        assertEquals(0, screen.certStoreSpinner.getCount());

        assertEquals("请先选择证书库", press(screen, R.id.tv_choice_cert));
        assertEquals("请先选择证书", press(screen, R.id.btn_sign));
        assertEquals("请先选择证书", press(screen, R.id.btn_enc));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signingAndEncryptingNeedAChosenStoreAndOpeningSignedDataTheLicence() {
        EsaSiganActivity sign = open(EsaSiganActivity.class);
        type(sign, R.id.et_user_pin, "111111");
        type(sign, R.id.et_plain, "abc");
        // Signing is refused by the screen until a store is chosen, but verifying needs no store
        // and goes on to the library.
        assertEquals("请选择证书库", press(sign, R.id.tv_p7_sign));
        type(sign, R.id.et_sign, "YWJj");
        stopsAtTheLicence(press(sign, R.id.tv_p7_verify), "cmsSignData.initInstance");

        EsaEncActivity encrypt = open(EsaEncActivity.class);
        type(encrypt, R.id.et_user_pin, "111111");
        type(encrypt, R.id.et_plain, "abc");
        assertEquals("请选择证书", press(encrypt, R.id.tv_p7_enc));
        type(encrypt, R.id.et_enc, "YWJj");
        encrypt.resultText.setText("");
        // The enveloped-data check runs after the prompt has been cleared, and stops at its own
        // library step.
        stopsAtTheLicence(press(encrypt, R.id.tv_Q7), "esacmsEncData.initInstance");
    }

    @Test
    public void aMistypedSignatureIsReportedInsteadOfClosingTheScreen() {
        EsaSiganActivity sign = open(EsaSiganActivity.class);
        type(sign, R.id.et_user_pin, "111111");
        type(sign, R.id.et_plain, "abc");
        // A five-character value leaves a single Base64 character over, which no decoding accepts.
        // The screen shows its format-error text in the result view.
        type(sign, R.id.et_sign, "YWJjZ");
        assertEquals("签名值格式错误", press(sign, R.id.tv_p7_verify));
    }
}
