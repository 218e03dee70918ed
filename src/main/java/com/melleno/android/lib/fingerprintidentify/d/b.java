/*
 * Uses com.fingerprints.service.FingerprintManager. The constructor opens it only to give o a
 * manufacturer check and p whether any ids exist, then releases it. d() reopens it and identifies
 * against all ids, mapping a match to l() and no match to k(), and c() releases it again.
 */
package com.melleno.android.lib.fingerprintidentify.d;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fingerprints.service.FingerprintManager;

/**
 * 魅族指纹识别器
 *
 */
public class b extends com.melleno.android.lib.fingerprintidentify.c.a {

    private FingerprintManager k;

    public b(Context context, com.melleno.android.lib.fingerprintidentify.c.a.d callback) {
        super(context, callback);

        try {
            k = FingerprintManager.open();
            if (k != null) {
                o(t(Build.MANUFACTURER));
                // Determine whether is enrolled fingerprint by the fingerprint id list
                int[] ids = k.getIds();
                p(ids != null && ids.length > 0);
            }
        } catch (Throwable t) {
            i(t);
        }

        // Runs even when open() failed or returned null, because u() checks k first.
        u();
    }

    // Whether the manufacturer is Meizu
    private boolean t(String manufacturer) {
        // TextUtils.isEmpty is true for null and for "", so both give false. Otherwise the value
        // is upper-cased before the contains check, so a lower-case spelling still matches.
        return !TextUtils.isEmpty(manufacturer) &&
                manufacturer.toUpperCase().contains("MEIZU");
    }

    // Releases the fingerprint manager
    private void u() {
        try {
            if (k != null) {
                k.release();
            }
        } catch (Throwable t) {
            i(t);
        }
    }

    @Override
    protected void c() {
        u();
    }

    @Override
    protected void d() {
        try {
            // Each start opens a new manager. A null here makes startIdentify throw, and the catch
            // turns that into i(t) and j(false).
            k = FingerprintManager.open();
            k.startIdentify(new FingerprintManager.IdentifyCallback() {
                @Override
                public void onIdentified(int id, boolean flag) {
                    l();
                }

                @Override
                public void onNoMatch() {
                    k();
                }
            }, k.getIds());
        } catch (Throwable t) {
            i(t);
            j(false);
        }
    }
}
