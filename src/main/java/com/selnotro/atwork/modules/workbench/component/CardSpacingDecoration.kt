/*
 * Sets the bottom gap under each workbench card in a RecyclerView. The card is found by looking up
 * the view's adapter position in the list passed in at construction. A banner card whose
 * advertisement records have no media file on disk gets no gap, so it takes no extra space. Every
 * other card found in the list gets a 10dp gap.
 */
package com.selnotro.atwork.modules.workbench.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.workbench.BannerWorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.DefaultCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.AdvertisementCache
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.dp2px
import com.selnotro.atwork.infrastructure.utils.isFileExist

class CardSpacingDecoration(private var displayCardList: List<WorkbenchCard>) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // getChildAdapterPosition returns -1 for a view that is being removed; getOrNull then
        // yields null and the outRect is left untouched, as it is for any position past the end of
        // the list.
        val itemPosition = parent.getChildAdapterPosition(view)
        val card = displayCardList.getOrNull(itemPosition) ?: return

        if (card is BannerWorkbenchCard) {
            // Keeps only the records whose media URL, built from this context and the card's
            // orgCode, names an existing file; a null content leaves the list null, which counts
            // as empty below.
            val adsCacheList =
                (card.content as AdvertisementCache?)?.records?.filter { it.buildMediaUrl(view.context, card.orgCode).isFileExist() }

            if (ListUtils.isEmpty(adsCacheList)) {
                outRect.bottom = 0
                return
            }
        }

        if (card is DefaultCard) {
            val nextSpace = displayCardList.getOrNull(itemPosition + 1)
        }

        // 底部添加 10dp 间距
        outRect.bottom = 10f.dp2px()
    }
}
