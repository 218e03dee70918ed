/*
 * Base dialog fragment for undoing a message, built on BaseCommonPopDialogFragment. From onCreate
 * to onDestroy it listens on the app-wide local broadcast channel for UNDO_MESSAGE_RECEIVED and
 * passes each undo event to onUndoMessage, which does nothing here so subclasses can override it.
 * showUndoDialog opens a non-cancelable alert that has only a positive button; pressing it
 * dismisses this fragment.
 */
package com.selnotro.atwork.component;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment;
import com.selnotro.atwork.audio.voice.recorder.UndoMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.w6s.AppContextHolder;

/**
 * 撤回消息
 */
public class UndoMessageDialog extends BaseCommonPopDialogFragment {

    private BroadcastReceiver undoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits the receiver to
            // this action.
            if ("UNDO_MESSAGE_RECEIVED".equals(intent.getAction())) {
                // The cast needs the extra to be an UndoEventMessage. If the extra is absent, null
                // is passed on.
                UndoEventMessage undoEventMessage = (UndoEventMessage) intent.getSerializableExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE);
                onUndoMessage(undoEventMessage);
            }

        }
    };

    /**
     * Hook with an empty body, called on the broadcast thread for each undo broadcast while the
     * fragment exists.
     */
    public void onUndoMessage(UndoEventMessage undoEventMessage) {
    }

    protected void showUndoDialog(Context context, PostTypeMessage message) {
        Dialog atworkAlertDialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContentText(UndoMessageHelper.getUndoContent(context, message))
                .hideNegativeButton()
                .setPositiveListener(this::onAlertDismiss);
        // Not cancelable, so back presses and outside taps do not close the alert; only the
        // positive button does.
        atworkAlertDialog.setCancelable(false);
        atworkAlertDialog.show();
    }


    private void onAlertDismiss(AlertDialogActions alertDialogActions) {
        // Allowing state loss lets the fragment be dismissed even after the host has saved its
        // state, without throwing.
        dismissAllowingStateLoss();
    }

    private void registerUndoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UNDO_MESSAGE_RECEIVED");
        // The registration uses the application context, so it is not tied to any activity and
        // must be removed explicitly in onDestroy.
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(undoReceiver, intentFilter);
    }

    private void unregisterUndoReceiver(){
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(undoReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerUndoReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate, so the receiver no longer holds the fragment after
        // it is destroyed.
        unregisterUndoReceiver();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
