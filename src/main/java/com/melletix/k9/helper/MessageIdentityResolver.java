/*
 * Picks the account identity a message was addressed to: the first To recipient matching an
 * identity wins, then the first matching Cc recipient, and otherwise the account's first identity.
 */
package com.melletix.k9.helper;

import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

/**
 *         获取邮件的Identity，即邮件的to，并非所在文件夹<br>
 */
public class MessageIdentityResolver {

    public static Identity findIdentityForMessage(Account account, Message message) {
        Identity identity = null;
        try {
            Address[] recipients = message.getRecipients(Message.RecipientType.TO);
            for (Address recipient : recipients) {
                Identity matchingIdentity = account.findIdentity(recipient);
                if (matchingIdentity != null) {
                    identity = matchingIdentity;
                    break;
                }
            }
            // Cc is checked only when no To address matched, so a To match always takes priority.
            if (identity == null) {
                recipients = message.getRecipients(Message.RecipientType.CC);
                if (recipients.length > 0) {
                    for (Address recipient : recipients) {
                        Identity matchingIdentity = account.findIdentity(recipient);
                        if (matchingIdentity != null) {
                            identity = matchingIdentity;
                            break;
                        }
                    }

                }
            }
        } catch (MessagingException me) {
            // A failure reading recipients is logged and treated as no match, so the fallback
            // below still applies.
            Log.w("k9", "Error finding the identity this message was sent to", me);
        }
        if (identity == null) {
            // Index 0 is the account's first identity; a message whose recipients match none of
            // the account's identities resolves here.
            identity = account.getIdentity(0);
        }
        return identity;
    }
}
