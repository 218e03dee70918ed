/*
 * Drives QrInvoiceActivity with a QR code's comma-separated fields and ScanResultFragment with a
 * scanned text, then reads back the shown views. The OpenScreens rule closes every screen a test
 * opened once the test ends. In the codes used, field 2 is the type code, then come the invoice
 * code, number, amount, date and check code.
 */
package com.selnotro.atwork.invoice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.qrcode.activity.QrInvoiceActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An invoice read from a QR code, and a scanned text with its links. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceScreensTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static QrInvoiceActivity showInvoice(String qrCode) {
        // The -1 limit keeps trailing empty fields, so a code that ends in commas still yields one
        // array element per field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrInvoiceActivity.class)
                .putExtra(QrInvoiceActivity.InvoiceExtras.extraKey(), qrCode.split(",", -1));
        // setup() takes the screen through create, start and resume, so the views are filled
        // before the test reads them.
        return Robolectric.buildActivity(QrInvoiceActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theInvoiceShowsItsFields() {
        // Fields map in order to code, number and amount, and the date 20240105 is expected as
        // "2024.01.05". A non-empty check code makes its row visible.
        QrInvoiceActivity screen = showInvoice("01,04,3100171320,12345678,100.50,20240105,12345678901234567890,ABCD");

        assertEquals(screen.getString(R.string.invoice_helper), text(screen, R.id.title_bar_common_title));
        assertEquals(screen.getString(R.string.invoice_type_04), text(screen, R.id.invoice_type_text));
        assertEquals("3100171320", text(screen, R.id.tv_invoice_code));
        assertEquals("12345678", text(screen, R.id.tv_invoice_num));
        assertEquals("100.50", text(screen, R.id.tv_invoice_coast));
        assertEquals("2024.01.05", text(screen, R.id.tv_invoice_date));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.invoice_valid_code_layout).getVisibility());
        assertEquals("12345678901234567890", text(screen, R.id.tv_invoice_valid_code));

        screen.findViewById(R.id.title_bar_common_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTypeCodeNamesTheInvoiceAndAnEmptyCheckCodeIsHidden() {
        // An empty seventh field hides the check code row (GONE), and type code 01 selects the
        // invoice_type_01 name. Type code 10 selects invoice_type_10.
        QrInvoiceActivity special = showInvoice("01,01,3100171320,12345678,100.50,20240105,,ABCD");
        assertEquals(special.getString(R.string.invoice_type_01), text(special, R.id.invoice_type_text));
        assertEquals(View.GONE, special.findViewById(R.id.invoice_valid_code_layout).getVisibility());

        QrInvoiceActivity electronic = showInvoice("01,10,3100171320,12345678,100.50,20240105,99,ABCD");
        assertEquals(electronic.getString(R.string.invoice_type_10), text(electronic, R.id.invoice_type_text));
    }

    @Test
    public void aScannedTextShowsWithItsLinks() {
        // A plain FragmentActivity hosts the fragment, and commitNow attaches it synchronously so
        // its views can be read on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanResultFragment fragment = new ScanResultFragment();
        Bundle args = new Bundle();
        // The text is passed under this argument key and is expected back verbatim, with its URL
        // turned into a link.
        args.putString("data_result_content", "see https://example.com/a");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(host.getString(R.string.qrcode_result), text(host, R.id.title_bar_common_title));
        assertEquals(host.getString(R.string.qrcode_result_tip, host.getString(R.string.app_name)), text(host, R.id.tv_result_tip));
        CharSequence result = ((TextView) host.findViewById(R.id.tv_result)).getText();
        assertEquals("see https://example.com/a", result.toString());
        // Exactly one URLSpan is expected, carrying the URL alone without the leading "see ".
        URLSpan[] links = ((Spanned) result).getSpans(0, result.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.com/a", links[0].getURL());

        // The title bar's back button is expected to finish the hosting activity itself.
        host.findViewById(R.id.title_bar_common_back).performClick();
        assertTrue(host.isFinishing());
    }
}
