/*
 * Each argument is cast to DocTransfer, so comparing any other element type throws
 * ClassCastException.
 */
package com.prirator.transfer.list

import com.prirator.model.DocTransfer

// 按傳輸時間倒序排列
class DoneTransferComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues((right as DocTransfer).getTransferTime(), (left as DocTransfer).getTransferTime())
    }

}
