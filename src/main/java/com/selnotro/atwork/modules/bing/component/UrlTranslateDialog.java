package com.selnotro.atwork.modules.bing.component;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.oct.R;

/**
 * The new-bing screen's link input: the address typed becomes a link of the bing (titled with the
 * address, "http://" put before one without a scheme), handed to the screen by
 * NewBingFragment.broadcastHyperlink. An empty address adds nothing.
 */
public class UrlTranslateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setHint(R.string.new_bing_link_hint);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_bing_link)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> addLink(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void addLink(String address) {
        if (StringUtils.isEmpty(address)) {
            return;
        }
        BingHyperlink link = new BingHyperlink();
        link.url = address.contains("://") ? address : "http://" + address;
        link.title = link.url;
        NewBingFragment.broadcastHyperlink(link);
    }
}
