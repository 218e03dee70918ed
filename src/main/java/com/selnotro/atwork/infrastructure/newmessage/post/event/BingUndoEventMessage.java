package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

import java.util.UUID;

/**
 * Takes back a reply in a bing room (to is the bing's id).
 */
public class BingUndoEventMessage extends UndoEventMessage {

    /** The login user's event that takes back the reply with this delivery id in the bing room. */
    public static BingUndoEventMessage newUndoEventMessage(Context context, String bingId, String domainId, String deliveryId) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        message.to = bingId;
        message.mToDomain = domainId;
        message.mEnvIds.add(deliveryId);
        return message;
    }
}
