package com.melletix.k9.component

import com.melletix.k9.AccountStats
import com.melletix.k9.a
import com.melletix.k9.k.e_2

// Hands the unread message count of the searched accounts to the callback
class UnreadStatsListener(private val result: (Int) -> Unit) : e_2() {
    /**
     * Only the unread count is passed on; the account is ignored.
     */
    override fun b(account: a, stats: AccountStats) {
        result(stats.unreadMessageCount)
    }
}
