/*
 * Shows a card-load failure layout whose refresh text, when clicked, asks the attached
 * CardRefreshView to refresh with true. The refresh view is set from outside and may be absent, in
 * which case clicks do nothing.
 */
package com.selnotro.atwork.modules.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.oct.R;

import java.util.HashMap;

public final class WorkbenchLoadedFailCardView extends LinearLayout {
    /**
     * Null until setWorkbenchCardRefreshView is called.
     */
    private CardRefreshView<? extends WorkbenchCard> workbenchCardRefreshView;


    public WorkbenchLoadedFailCardView(Context context) {
        super(context);

        // Inflation must come first, since setupRefreshClick looks up tvCardRefresh among the
        // inflated children.
        inflateLayout();
        setupRefreshClick();
    }

    public WorkbenchLoadedFailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
        setupRefreshClick();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_workbench_load_fail_card, this);
    }

    private void setupRefreshClick() {
        ((MediumBoldTextView) findViewCached(R.id.tvCardRefresh)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Guards clicks made before a refresh view is attached.
                if(null != getWorkbenchCardRefreshView()) {
                    getWorkbenchCardRefreshView().refresh(true);
                }
            }
        });
    }


    public final CardRefreshView<? extends WorkbenchCard> getWorkbenchCardRefreshView() {
        return this.workbenchCardRefreshView;
    }

    public final void setWorkbenchCardRefreshView(CardRefreshView<? extends WorkbenchCard> workbenchCardRefreshView) {
        this.workbenchCardRefreshView = workbenchCardRefreshView;
    }

    /**
     * Raw map from boxed view id to View, created on the first lookup.
     */
    private HashMap viewCache;

    // looks a view up by id once and caches it
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // An id with no matching view stores null, so it is searched again on every later call.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
