/*
 * Handles a received j_2 command. It passes the command's g, h and e values to p.a(). When g is
 * empty but e is not, it also passes e alone. It then hands an e_2 runnable to w.b for the
 * listener callbacks.
 */
package com.vivo.push.c;

import android.text.TextUtils;

import com.vivo.push.b.j_2;
import com.vivo.push.p;
import com.vivo.push.w;
import com.vivo.push.y;

final class d extends aa {
    d(y command) {
        super(command);
    }

    @Override
    protected final void a(y command) {
        j_2 received = (j_2) command;
        String regId = received.e();
        p.a().a(received.g(), received.h(), regId);
        // For example, an empty g() with a non-empty regId takes this branch.
        if (TextUtils.isEmpty(received.g()) && !TextUtils.isEmpty(regId)) {
            p.a().a(regId);
        }
        w.b(new e_2(this, regId, received));
    }
}
