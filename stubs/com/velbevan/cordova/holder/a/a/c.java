package com.velbevan.cordova.holder.a.a;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * BaseRecyclerViewAdapterHelper's view holder under the shortened names of the app's fork of the
 * library (not served): each setter hands on to the served library's BaseViewHolder.
 */
public class c extends BaseViewHolder {
    a<?, ?> adapter;

    public c(@NonNull View view) {
        super(view);
    }

    /** A click on each of these child views goes to the adapter's child click listener. */
    public c d(int... viewIds) {
        for (int id : viewIds) {
            getView(id).setOnClickListener(v -> {
                if (adapter != null) {
                    adapter.onChildClick(v, getBindingAdapterPosition());
                }
            });
        }
        return this;
    }

    public c f(int viewId, int color) { setBackgroundColor(viewId, color); return this; }

    public c g(int viewId, int backgroundRes) { setBackgroundResource(viewId, backgroundRes); return this; }

    /** Shown, or gone. */
    public c h(int viewId, boolean visible) { setGone(viewId, !visible); return this; }

    public c i(int viewId, Drawable drawable) { setImageDrawable(viewId, drawable); return this; }

    public c j(int viewId, int imageRes) { setImageResource(viewId, imageRes); return this; }

    public c k(int viewId, int stringRes) { setText(viewId, stringRes); return this; }

    public c l(int viewId, CharSequence text) { setText(viewId, text); return this; }

    public c m(int viewId, int color) { setTextColor(viewId, color); return this; }

    /** Shown, or invisible (keeping its room). */
    public c n(int viewId, boolean visible) { setVisible(viewId, visible); return this; }
}
