/*
 * Callbacks for user actions on Bing content: choosing a hyperlink, and removing or clicking an
 * attachment.
 */
package com.selnotro.atwork.modules.chat.callback;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;

public interface BingActionListener {

    void onHyperlinkSelected(BingHyperlink link);

    void onAttachmentRemove(BingAttachment attachment);

    void onAttachmentClick(BingAttachment attachment);
}
