/*
 * A grid layout manager that catches exceptions thrown by two superclass steps instead of letting
 * them propagate, and turns off predictive item animations. A prefetch IllegalArgumentException is
 * logged and that prefetch is dropped. Any exception during child layout is printed and that
 * layout pass is cut short.
 */
package com.talnolin.cloundlink.modulev2.widget.showpictures;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnolin.cloundlink.utils.AppLogger;

public class PictureGridLayoutManager extends GridLayoutManager {
    private static final String TAG = PictureGridLayoutManager.class.getSimpleName();

    public PictureGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public PictureGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, @NonNull RecyclerView.State state,
                                                 @NonNull LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            AppLogger.logTagged(TAG, "collectAdjacentPrefetchPositions()  ======> catch exception");
        }
    }

    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView run plain item animations without the predictive
        // pre-layout pass.
        return false;
    }
}
