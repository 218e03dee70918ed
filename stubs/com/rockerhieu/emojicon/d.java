// Stand-in for the emoji keyboard fragment of the app's fork of the Emojicon library (shortened
// name). The served library 1.3.1 builds its EmojiconsFragment on the old support library, so this
// AndroidX fragment shows the served library's emoji set (People) in a grid instead.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

public class d extends Fragment {

    private a listener;

    /** Sets who hears about taps on an emoji. */
    public void A3(a listener) {
        this.listener = listener;
    }

    /** Puts the emoji into the text field at the caret, over any selected text. */
    public static void y3(EditText editText, Emojicon emojicon) {
        if (null == editText || null == emojicon) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<Emojicon>(inflater.getContext(), android.R.layout.simple_list_item_1, People.DATA) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getEmoji());
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (null != listener) {
                listener.a(People.DATA[position]);
            }
        });
        return grid;
    }
}
