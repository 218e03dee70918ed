package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The screen that forwards (or sends) chat messages: it opens with a TransferMessageControlAction
 * holding the messages, the mode and the most receivers that may be picked, and shows how many
 * messages go out. Picking the receivers is left to the contact pickers, which are not in the
 * build yet.
 */
public class TransferMessageActivity extends AtworkBaseActivity {

    public static final String DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION";

    private TransferMessageControlAction controlAction;

    public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
        Intent intent = new Intent(context, TransferMessageActivity.class);
        intent.putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, controlAction);
        // Callers may hand in the application context, which can start an activity only as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The intent that opens this screen for a control action; its names are the callers' ones. */
    public static class TransferMessageIntentFactory {

        public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }

        public static Intent getIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }

        public static Intent create(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }
    }

    public static class IntentFactory {

        public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }
    }

    public TransferMessageControlAction getControlAction() {
        return controlAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_message);
        controlAction = getIntent().getParcelableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION);
        int count = controlAction == null || controlAction.getSendMessageList() == null
                ? 0 : controlAction.getSendMessageList().size();
        TextView title = findViewById(R.id.title_bar_common_title);
        title.setText(getString(R.string.transfer_message_title, count));
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
    }
}
