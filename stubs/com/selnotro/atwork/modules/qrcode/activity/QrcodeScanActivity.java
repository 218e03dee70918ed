// Stand-in for the QR code scanner screen, a camera device screen that is not rebuilt: it opens and
// shows its title, and scans nothing.
package com.selnotro.atwork.modules.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class QrcodeScanActivity extends Activity {

    public static Intent getIntent(Context context) {
        return new Intent(context, QrcodeScanActivity.class);
    }

    public static Intent createIntent(Context context) {
        return getIntent(context);
    }

    public static Intent newIntent(Context context) {
        return getIntent(context);
    }

    public static Intent getStartIntent(Context context) {
        return getIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.qrcode);
        setContentView(title);
    }
}
