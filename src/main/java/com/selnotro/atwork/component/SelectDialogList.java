/*
 * A list view for dialogs that shows a list of strings in a list capped at three fifths of the
 * screen height, with an optional title. A tapped row's string is handed to the
 * OnItemSelectListener. The same list instance backs both the adapter and the click lookup.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.component.listview.MaxHeightListView;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;

public class SelectDialogList extends LinearLayout {

    /**
     * Assigned after initView has finished, which works because clicks can only arrive later. A
     * null listener makes every row click throw.
     */
    private OnItemSelectListener listener;
    private ArrayList<String> items;
    private SelectDialogAdapter adapter;
    private TextView titleText;
    private View titleContainer;

    public interface OnItemSelectListener
    {
        public void onItemSelect(String item);
    }

    public SelectDialogList(Context context, ArrayList<String> items,
                            OnItemSelectListener listener) {
        super(context);
        this.items = items;
        initView(context);
        this.listener = listener;
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.dialog_listview, this);
        MaxHeightListView listView = parentView.findViewById(R.id.dialog_listview);
        // The multiplication is done before the integer division: a 2000 px screen gives 2000 * 3
        // / 5 = 1200 px.
        listView.setMaxListViewHeight(ScreenUtil.getScreenHeight(context) * 3 / 5);
        titleContainer = parentView.findViewById(R.id.title_view);
        // The title TextView is looked up inside the title container, not in the whole layout.
        titleText = titleContainer.findViewById(butterknife.R.id.title);
        adapter = new SelectDialogAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so the selected string matches the
        // tapped row as long as the list is not changed without notifying the adapter.
        listener.onItemSelect(items.get(position));
    }

    public void setTitle(String title){
        // The title container is revealed only when a title is set; until then it keeps its
        // visibility from the layout.
        titleContainer.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
}
