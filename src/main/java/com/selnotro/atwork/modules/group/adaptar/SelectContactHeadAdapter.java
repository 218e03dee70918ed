/*
 * Wraps the chosen contacts in head views for a row such as HorizontalListView. Each call to
 * getView reuses convertView when it already is a head view, otherwise builds one, then fills it
 * with the item and the shared remove listener.
 */
package com.selnotro.atwork.modules.group.adaptar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;

/** The chosen contacts as head chips, each with a remove button that tells the listener. */
public class SelectContactHeadAdapter extends ArrayAdapter<ShowListItem> {

    /**
     * Handed to every head view, so each remove button reports to the same listener.
     */
    private final SelectContactHeadItemView.RemoveContactListener removeContactListener;

    public SelectContactHeadAdapter(Context context, SelectContactHeadItemView.RemoveContactListener removeContactListener) {
        // The resource id 0 is never inflated, because getView below builds its own views.
        super(context, 0);
        this.removeContactListener = removeContactListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // HorizontalListView always passes a null convertView, so in that row every rebuild makes
        // fresh head views.
        SelectContactHeadItemView view = convertView instanceof SelectContactHeadItemView
                ? (SelectContactHeadItemView) convertView : new SelectContactHeadItemView(getContext());
        view.setItem(getItem(position));
        // Set again on each bind, since a reused view may come from any position.
        view.setRemoveContactListener(removeContactListener);
        return view;
    }
}
