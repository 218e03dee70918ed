/*
 * Turns the raw body of a type 6 frame into a PostTypeMessage, decrypting it first when
 * AtworkConfig.ENCRYPT_IM_MESSAGE is set, and returns null for every other type.
 */
package com.selnotro.atwork.socket.bodycodec;

import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.socket.BodyDecoder;
import com.selnotro.atwork.socket.crypto.CryptoUtil;

import java.nio.charset.Charset;

public class MessageBodyDecoder implements BodyDecoder {


    public MessageBodyDecoder() {
    }

    @Override
    public HasBodyMessage decode(int type, byte[] body) {
        PostTypeMessage message = null;
        // Type 2 also reaches this method from ProtocolMessageDecoder but gets null here; that
        // decoder builds its own message for it.
        if (6 == type) {
            if(AtworkConfig.ENCRYPT_IM_MESSAGE){
                LogUtil.d("IM_SOCKET:","aes128 解密处理 -> ");
                body = CryptoUtil.decrypt(body);
            }
            message = ChatMessageParser.parsePostMessage(new String(body, Charset.forName("UTF-8")));
        }


        return message;
    }
}
