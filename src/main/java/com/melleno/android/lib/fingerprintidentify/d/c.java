/*
 * Wraps SpassFingerprint. The constructor initializes Spass with a_4 and passes
 * isFeatureEnabled(Spass.DEVICE_FINGERPRINT) to o and hasRegisteredFinger() to p. Both c() and d()
 * hand their work to the inherited n as a Runnable. In d(), the listener saves the status from
 * onFinished in the field k, and onCompleted turns it into a call to l(), k() or j(false), or into
 * no call. Start failures reach j, and they go to i first unless they are an invalid-state
 * exception of type 1.
 */
package com.melleno.android.lib.fingerprintidentify.d;

import android.content.Context;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * 三星指纹识别器
 *
 */
public class c extends com.melleno.android.lib.fingerprintidentify.c.a {

    private SpassFingerprint l;
    // last status reported by onFinished
    private int k = -1;

    public c(Context context, com.melleno.android.lib.fingerprintidentify.c.a.d callback) {
        super(context, callback);

        try {
            Spass spass = new Spass();
            spass.initialize(a_4);

            // If initialize throws, l is never created and stays null. c() then skips the cancel,
            // while d() throws inside its Runnable and reports i(t) and j(false).
            l = new SpassFingerprint(a_4);
            o(spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT));
            p(l.hasRegisteredFinger());
        } catch (Throwable t) {
            i(t);
        }
    }

    @Override
    protected void c() {
        n(new Runnable() {
            @Override
            public void run() {
                try {
                    if (l != null) {
                        l.cancelIdentify();
                    }
                } catch (Throwable t) {
                    i(t);
                }
            }
        });
    }

    @Override
    protected void d() {
        n(new Runnable() {
            @Override
            public void run() {
                try {
                    l.startIdentify(new SpassFingerprint.IdentifyListener() {
                        // remember the status for onCompleted
                        @Override
                        public void onFinished(int eventStatus) {
                            k = eventStatus;
                        }

                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onCompleted() {
                            // map the status reported by onFinished to the result
                            switch (k) {
                                // The switch reads the field k, not the inherited k() method
                                // called below. It still holds -1 if onFinished has not run, and
                                // -1 falls to default and calls j(false).
                                case 0:
                                case 100: {
                                    l();
                                    break;
                                }

                                case 4:
                                case 7:
                                case 9:
                                case 12:
                                case 13:
                                case 16:
                                case 51: {
                                    k();
                                    break;
                                }

                                // Status 8 ends the run with no callback at all.
                                case 8: {
                                    break;
                                }

                                default: {
                                    j(false);
                                    break;
                                }
                            }
                        }
                    });
                } catch (Throwable t) {
                    if (t instanceof SpassInvalidStateException) {
                        int status = ((SpassInvalidStateException) t).getType();
                        // Type 1 passes true to j and skips i. Any other type, for example 2, goes
                        // to i(t) and then j(false).
                        if (status == 1) {
                            j(true);
                        } else {
                            i(t);
                            j(false);
                        }
                    } else {
                        i(t);
                        j(false);
                    }
                }
            }
        });
    }
}
