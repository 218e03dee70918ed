/*
 * Runnable built by d. It reports a non-empty regId through onReceiveRegId on the handler's b. It
 * then always calls onBind with the command's h() and d() values.
 */
package com.vivo.push.c;

import android.text.TextUtils;

import com.vivo.push.b.j_2;

final class e_2 implements Runnable {
    final d c;

    final String a;

    final j_2 b;

    e_2(d handler, String regId, j_2 received) {
        this.c = handler;
        this.a = regId;
        this.b = received;
    }

    @Override
    public final void run() {
        // If a is empty, onReceiveRegId is skipped but onBind still runs.
        if (!TextUtils.isEmpty(this.a)) {
            d handler = this.c;
            handler.b.onReceiveRegId(handler.a_4, this.a);
        }
        d handler2 = this.c;
        handler2.b.onBind(handler2.a_4, this.b.h(), this.b.d());
    }
}
