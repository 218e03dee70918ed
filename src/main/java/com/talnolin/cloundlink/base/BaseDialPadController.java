package com.talnolin.cloundlink.base;

import android.view.View;
import android.widget.EditText;

import com.talnolin.cloundlink.R;

/**
 * A dial pad inside a view: its keys carry the tags "0" to "11" in the layout, and each becomes
 * the key's index into keys (0-9 the digits, 10 "*", 11 "#"); a tap or long press goes to the
 * subclass with that index as the key's tag. The typed number shows in R.id.callNumber.
 */
public abstract class BaseDialPadController {
    protected final String[] keys = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};
    protected final View rootView;
    protected final EditText numberInput;

    public BaseDialPadController(View rootView) {
        this.rootView = rootView;
        this.numberInput = rootView.findViewById(R.id.callNumber);
        for (int i = 0; i < keys.length; i++) {
            View key = rootView.findViewWithTag(String.valueOf(i));
            if (key == null) {
                continue;
            }
            key.setTag(i);
            key.setOnClickListener(this::onDigitClick);
            key.setOnLongClickListener(v -> {
                onDigitLongClick(v);
                return true;
            });
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    protected abstract void onDigitClick(View view);

    protected abstract void onDigitLongClick(View view);
}
