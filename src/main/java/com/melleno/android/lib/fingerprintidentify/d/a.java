/*
 * Probes and drives fingerprint identification through the helper from b.a.b(a_4). The constructor
 * feeds the helper's d() and c() results into the inherited o and p. d() starts an identification
 * tied to a fresh CancellationSignal and maps the helper's callbacks onto j, k or l, and c()
 * cancels that signal. Throwables caught in the constructor, c() and d(), Errors included, go to
 * i.
 */
package com.melleno.android.lib.fingerprintidentify.d;

import android.content.Context;
import android.os.Build;

import androidx.core.os.CancellationSignal;

/**
 * 原生指纹识别器
 *
 */
public class a extends com.melleno.android.lib.fingerprintidentify.c.a {

    // fingerprint manager helper
    private com.melleno.android.lib.fingerprintidentify.b.a l;
    // signal used to cancel the running identification
    private CancellationSignal k;

    /**
     * Unless noSdkCheck is true, below Build.VERSION_CODES.M (API 23) this returns before l is
     * created, so l stays null and neither o nor p is called.
     */
    public a(Context context, com.melleno.android.lib.fingerprintidentify.c.a.d callback, boolean noSdkCheck) {
        super(context, callback);

        if (!noSdkCheck && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            l = com.melleno.android.lib.fingerprintidentify.b.a.b(a_4);
            o(l.d());
            p(l.c());
        } catch (Throwable t) {
            i(t);
        }
    }

    @Override
    protected boolean h() {
        return false;
    }

    @Override
    protected void c() {
        try {
            if (k != null) {
                k.cancel();
            }
        } catch (Throwable t) {
            i(t);
        }
    }

    @Override
    protected void d() {
        try {
            // Each start replaces k, so c() cancels only the most recent run.
            k = new CancellationSignal();

            // When the constructor returned early, l is null, so this call throws and the catch
            // below runs i(t) and then j(false).
            l.a(null, 0, k, new com.melleno.android.lib.fingerprintidentify.b.a.b() {
                @Override
                public void a(int errMsgId, CharSequence errString) {
                    super.a(errMsgId, errString);

                    if (errMsgId == 5 || // ERROR_CANCELED
                            errMsgId == 10) { // ERROR_USER_CANCELED
                        return;
                    }

                    // Any other non-cancel code, for example 1, passes false.
                    a.this.j(errMsgId == 7 || errMsgId == 9); // ERROR_LOCKOUT or ERROR_LOCKOUT_PERMANENT
                }

                @Override
                public void b() {
                    super.b();
                    a.this.k();
                }

                @Override
                public void d(com.melleno.android.lib.fingerprintidentify.b.a.c result) {
                    super.d(result);
                    a.this.l();
                }
            }, null);
        } catch (Throwable t) {
            i(t);
            j(false);
        }
    }
}
