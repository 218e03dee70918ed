/*
 * Shows the strings passed in its arguments as a tappable list and hands the tapped string to a
 * listener the caller sets.
 */
package com.selnotro.atwork.modules.chat.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/** A list of choices (the DATA_ITEMS_LIST argument); the one tapped is told to the listener and the dialog closes. */
public class ItemSelectDialog extends DialogFragment {

    public static final String DATA_ITEMS_LIST = "DATA_ITEMS_LIST";

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, or no list under the key, the dialog opens with no choices rather
        // than failing.
        ArrayList<String> items = null == getArguments() ? null : getArguments().getStringArrayList(DATA_ITEMS_LIST);
        String[] choices = null == items ? new String[0] : items.toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setItems(choices, (dialog, which) -> {
                    if (null != onItemClickListener) {
                        // which is the tapped row's index into choices, so the string handed on is
                        // the one shown at that row.
                        onItemClickListener.onItemClick(choices[which]);
                    }
                })
                .create();
    }
}
