package com.melletix.k9.k;

import com.melletix.k9.AccountStats;
import com.melletix.k9.a;

/** Told what the messaging controller finds; each method does nothing unless overridden. */
public abstract class e_2 {
    /** The message counts of an account or a search over accounts. */
    public void b(a account, AccountStats stats) {
    }
}
