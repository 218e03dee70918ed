/*
 * A RecyclerView whose layout pass catches and prints any exception rather than letting it
 * propagate; its constructors only pass through.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TryRecyclerView extends RecyclerView {

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A thrown exception is printed and onLayout returns normally, so the parent's layout pass
        // carries on.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public TryRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
