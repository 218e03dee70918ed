package com.selnotro.atwork.modules.qrcode.activity;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.invoice.ui.InvoiceDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Shows the invoice a scanned QR code holds: the code's comma-separated fields, as a string array
 * under InvoiceExtras.extraKey(), go to InvoiceDetailFragment.
 */
public class QrInvoiceActivity extends SingleFragmentActivity {

    public static class InvoiceExtras {
        public static String extraKey() {
            return "invoice_extras";
        }
    }

    @Override
    protected Fragment createFragment() {
        return new InvoiceDetailFragment();
    }
}
