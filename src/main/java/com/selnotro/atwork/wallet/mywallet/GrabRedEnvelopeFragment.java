/*
 * Builds a plain alert dialog from a red envelope message that the caller hands in. The title is
 * the grabbed amount, formatted with the currency unit, and the body is the sender's remark.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;

/**
 * Shows what the user grabbed from a red envelope: the money and the sender's congratulations.
 */
public class GrabRedEnvelopeFragment extends DialogFragment {

    private RedEnvelopeChatMessage message;

    /**
     * This must run before the dialog is shown, because onCreateDialog reads the message without a
     * null check.
     */
    public void setMessage(RedEnvelopeChatMessage message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener of its own, since an AlertDialog button dismisses the
        // dialog by itself.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.red_envelope_grabbed, RedEnvelopeUtil.formatMoney(message.mGrabbedMoney), RedEnvelopeUtil.getCurrencyUnit()))
                .setMessage(message.mRemark)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
