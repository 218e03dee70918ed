package com.selnotro.atwork.modules.chat.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * The chat screen's fragment; here only what the files in the build call.
 */
public class ChatDetailFragment extends Fragment {

    /** The extra that carries a message event (an undo, a rejected ack) in the chat's local broadcasts. */
    public static final String EXTRA_NEW_MESSAGE = "EXTRA_NEW_MESSAGE";

    /** The extra that carries a pin made or taken back (a PinMessageData) in the chat's local broadcasts. */
    public static final String EXTRA_NEW_PIN_MESSAGE = "EXTRA_NEW_PIN_MESSAGE";

    /** How the chat shows its messages: as usual, or with boxes to select some (to forward them together). */
    public enum ChatModel {
        COMMON, SELECT
    }

    /** Hides the soft keyboard and pops the panel (a child fragment) open over the chat. */
    public void hideKeyboardAndPop() {
        View view = getView();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (isAdded()) {
            getChildFragmentManager().popBackStack();
        }
    }
}
