package com.selnotro.atwork.kit.chat.listener;

/**
 * What the chat input bar and its voice panel report to the screen that hosts them.
 */
public interface ChatDetailInputListener {

    /** The voice button was tapped: the screen shows the record panel. */
    void onVoiceInputClick();

    void onMoreClick();

    /** The record button was pressed. */
    void onRecordStart();

    /** Recording stops without sending, such as when the panel goes away. */
    void onVoiceStop();

    void onInputAreaClick();

    /** The finger left the record button upwards and was lifted: the recording is dropped. */
    void onRecordCancel();

    /** The system took the touch away while recording. */
    void onSystemCancel();

    void onStartTextInput();

    void onExitTextInput();

    void onSendText(String text);

    boolean canSendMessage();

    void onEditTextFocused();

    void onTextInputClick();

    void onVoiceNotComplete();

    /** The record button was released over it: the recording is sent. */
    void onRecordEnd();

    /** The typed text was cleared, and with it every @ mention. */
    void onAtCleared();

    /** "@" was typed: the screen opens its member picker. */
    void onAtClick();

    boolean isReadOnly();

    void onEmojiClick();
}
