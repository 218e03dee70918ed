/*
 * A single row of a dialog list: it inflates one TextView layout into itself, and setItem writes
 * the row's string to that view. All three constructors run initView, so setItem is ready right
 * after construction.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class SelectDialogListItem extends LinearLayout {
	
	private TextView itemText;

	public SelectDialogListItem(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the row layout to this LinearLayout.
		View parentView = inflater.inflate(R.layout.item_dialog_listview, this);
		itemText = (TextView) parentView.findViewById(R.id.dialog_item);
		
	}
	
	public void setItem(String item)
	{
		itemText.setText(item);
	}

	public SelectDialogListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SelectDialogListItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

}
