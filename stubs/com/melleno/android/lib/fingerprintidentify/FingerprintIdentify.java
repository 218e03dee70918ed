package com.melleno.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Stand-in for the fingerprint-identify library: it asks the device's FingerprintManager. b()
 * initialises, c() tells whether a fingerprint is enrolled, d() whether the hardware is there.
 */
public class FingerprintIdentify {

    private final Context context;
    private FingerprintManager manager;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    public void b() {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public boolean c() {
        return d() && manager.hasEnrolledFingerprints();
    }

    @SuppressWarnings("MissingPermission")
    public boolean d() {
        return manager != null && manager.isHardwareDetected();
    }
}
