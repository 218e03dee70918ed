/*
 * Single callback reporting which Bing attachment the user has selected.
 */
package com.selnotro.atwork.modules.chat.callback;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;

public interface BingAttachmentListener {


    void onAttachmentSelected(BingAttachment attachment);
}
