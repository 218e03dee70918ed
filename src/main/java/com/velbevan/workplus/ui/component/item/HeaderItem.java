package com.velbevan.workplus.ui.component.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The header row a BaseRecyclerAdapter shows above its items: an empty strip of the given height. */
public class HeaderItem {

    private final int heightPx;

    public HeaderItem() {
        this(0);
    }

    public HeaderItem(int heightPx) {
        this.heightPx = heightPx;
    }

    public View createView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return view;
    }
}
