package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.selnotro.atwork.kit.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.oct.R;

/**
 * The chat input bar: a voice button, the text field, the emoji and more buttons and a send
 * button. Typing "@" asks the host for a member to mention, unless the host itself is inserting
 * mentions (mSingleAtInserting, mBatchAtInserting).
 */
public class ChatDetailInputView extends LinearLayout {

    /** Set by the host while it inserts one @ mention, so the "@" it inserts opens no picker. */
    public boolean mSingleAtInserting = false;

    /** Set by the host while it inserts the mentions picked in one go; onBatchAtInserted clears it. */
    public boolean mBatchAtInserting = false;

    /** Set by the host when more than one member was picked at once; cleared with the @ status. */
    public boolean mMultiAtSelected = false;

    private final TextView voiceButton;
    private final EmojiconEditText editText;
    private final TextView emojiButton;
    private final TextView moreButton;
    private final TextView sendButton;

    private ChatInputType chatInputType = ChatInputType.Text;
    private ChatDetailInputListener listener;
    private Fragment fragment;

    public ChatDetailInputView(Context context) {
        this(context, null);
    }

    public ChatDetailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        voiceButton = addButton(context, R.string.chat_input_voice);
        editText = new EmojiconEditText(context);
        editText.setId(R.id.et_chat_input);
        editText.setMaxLines(4);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        emojiButton = addButton(context, R.string.chat_input_emoji);
        moreButton = addButton(context, R.string.chat_input_more);
        sendButton = addButton(context, R.string.chat_input_send);

        voiceButton.setOnClickListener(v -> onVoiceButtonClick());
        emojiButton.setOnClickListener(v -> {
            if (null != listener) {
                listener.onEmojiClick();
            }
        });
        moreButton.setOnClickListener(v -> {
            if (null != listener) {
                listener.onMoreClick();
            }
        });
        sendButton.setOnClickListener(v -> send());
        editText.setOnClickListener(v -> {
            if (null != listener) {
                listener.onTextInputClick();
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && null != listener) {
                listener.onEditTextFocused();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null == listener) {
                    return;
                }
                boolean typedAt = count > before && '@' == s.charAt(start + count - 1);
                if (typedAt && !mSingleAtInserting && !mBatchAtInserting) {
                    listener.onAtClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSendButton();
                if (0 == s.length() && null != listener) {
                    listener.onAtCleared();
                }
            }
        });
        refreshSendButton();
    }

    private TextView addButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void onVoiceButtonClick() {
        if (ChatInputType.Voice == chatInputType) {
            switchToTextInput(true);
            return;
        }
        chatInputType = ChatInputType.Voice;
        editText.clearFocus();
        if (null != listener) {
            listener.onExitTextInput();
            listener.onVoiceInputClick();
        }
    }

    private void send() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || null == listener || listener.isReadOnly() || !listener.canSendMessage()) {
            return;
        }
        listener.onSendText(text);
        editText.setText("");
    }

    private void refreshSendButton() {
        boolean hasText = 0 < editText.getText().length();
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    public EmojiconEditText getEmojiIconEditText() {
        return editText;
    }

    public ChatInputType getChatInputType() {
        return chatInputType;
    }

    /** Back to typing; with showKeyboard the text field takes the focus. */
    public void switchToTextInput(boolean showKeyboard) {
        chatInputType = ChatInputType.Text;
        if (showKeyboard) {
            editText.requestFocus();
        }
        if (null != listener) {
            listener.onStartTextInput();
        }
    }

    /** Puts the text in at the caret, over any selected text. */
    public void insertText(CharSequence text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** Ends the batch insert that the host opened with mBatchAtInserting. */
    public void onBatchAtInserted() {
        mBatchAtInserting = false;
    }

    public void clearAtStatus() {
        mSingleAtInserting = false;
        mBatchAtInserting = false;
        mMultiAtSelected = false;
    }

    /** Back to text input with the more button released; the typed text stays. */
    public void resetInputState() {
        chatInputType = ChatInputType.Text;
        resetMoreButton();
    }

    /** resetInputState, as the record dialog names it. */
    public void resetInput() {
        resetInputState();
    }

    /** The voice button, which the chat also hands its touches to the record dialog from. */
    public TextView getVoiceButton() {
        return voiceButton;
    }

    public void activateMoreButton() {
        moreButton.setSelected(true);
    }

    public void resetMoreButton() {
        moreButton.setSelected(false);
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        this.listener = listener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
