package com.selnotro.atwork.infrastructure.newmessage;

import java.io.Serializable;

/**
 * A read receipt: receiveFrom has read the message msgId of the session sessionId at receiveTime.
 */
public class ReceiptMessage implements Serializable {

    public String identifier;

    public String sessionId;

    public String msgId;

    public String receiveFrom;

    public long receiveTime;

    /** The table that keeps the receipts of one kind (such as "bing_receipt"). */
    public static String getMessageTableName(String name) {
        return name + "_";
    }
}
