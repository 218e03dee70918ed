/*
 * Contract for sending a meeting invitation text with its link and date.
 */
package com.selnotro.zoom.api;

import android.content.Context;

public interface InviteSender {

    void sendInvite(Context context, String text, String meetUrl, String meetDate);

}
