/*
 * Shows app bundles in a four-column grid that the user reorders by dragging. newIntent packs the
 * bundles and the ids to exclude into the intent. onCreate reads the bundles back, using
 * AppManager's bundle list when none were passed, and hands them and the exclude ids to
 * AppGridSortAdapter. An ItemTouchHelper then lets a cell move only where the adapter's drag range
 * and swap check allow.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.adapter.AppGridSortAdapter
import com.velbevan.workplus.ui.component.recyclerview.drag.DragViewHolder

/**
 * The custom sort screen: the given bundles (else those of the apps in memory) in a grid of four,
 * ordered by dragging a cell onto another within the bundles' range.
 */
class AppListCustomSortActivity : AppCompatActivity() {

    companion object {
        private const val DATA_BUNDLES = "DATA_BUNDLES"
        private const val DATA_EXCLUDE_IDS = "DATA_EXCLUDE_IDS"

        fun newIntent(context: Context, bundles: List<AppBundles>?, excludeIds: ArrayList<String>?): Intent {
            val intent = Intent(context, AppListCustomSortActivity::class.java)
            // ArrayList(it) is needed because putParcelableArrayListExtra takes only an ArrayList.
            // A null list puts no extra, which onCreate reads as "use the in-memory bundles".
            bundles?.let { intent.putParcelableArrayListExtra(DATA_BUNDLES, ArrayList(it)) }
            excludeIds?.let { intent.putStringArrayListExtra(DATA_EXCLUDE_IDS, it) }
            return intent
        }
    }

    /**
     * Assigned once in onCreate, and it is the same list the adapter was given. Reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var bundles: MutableList<AppBundles>
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundles = intent.getParcelableArrayListExtra<AppBundles>(DATA_BUNDLES) ?: AppManager.getInstance().appBundleList
        val adapter = AppGridSortAdapter(this, bundles)
        intent.getStringArrayListExtra(DATA_EXCLUDE_IDS)?.let { adapter.setExcludeIds(it) }
        val grid = RecyclerView(this)
        // With four columns, position 5 sits in the second row, second cell.
        grid.layoutManager = GridLayoutManager(this, 4)
        grid.adapter = adapter
        setContentView(grid)

        // All four drag directions are allowed because grid cells move sideways as well as up and
        // down. The swipe flags are 0, so onSwiped is never reached.
        val dragAll = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(dragAll, 0) {
            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                val toPosition = to.adapterPosition
                // Returning false leaves the cell in place. The move goes through only if the
                // target lies in the range the adapter gives for the dragged holder and the
                // adapter allows swapping that pair. The cast assumes every holder is a
                // DragViewHolder.
                if (!adapter.getDragRange(from as DragViewHolder, from.adapterPosition).contains(toPosition) || !adapter.canSwap(from.adapterPosition, toPosition)) {
                    return false
                }
                adapter.onItemMove(from.adapterPosition, toPosition)
                // The data moves first and the grid is then told, so the animated cell lands where
                // the adapter's order now puts it.
                adapter.notifyItemMoved(from.adapterPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(grid)
    }
}
