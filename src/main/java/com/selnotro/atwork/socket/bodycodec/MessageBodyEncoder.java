/*
 * Serializes a message with ChatMessageParser, logs the text, and returns its bytes, AES-encrypted
 * when the message's encryptHandle() is true.
 */
package com.selnotro.atwork.socket.bodycodec;

import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.socket.BodyEncoder;
import com.selnotro.atwork.socket.crypto.CryptoUtil;

public class MessageBodyEncoder implements BodyEncoder {
    @Override
    public byte[] encode(HasBodyMessage message) {
        String msg = ChatMessageParser.serialize(message);
        LogUtil.logStart("IM_SOCKET:");
        LogUtil.d("IM_SOCKET:","发送消息 -> " + LogUtil.formatLogContent(msg));
        LogUtil.logEnd("IM_SOCKET:");

        // Encryption is chosen per message here, while decoding follows a global config flag.
        if(message.encryptHandle()){
            // getBytes() uses the platform default charset, while MessageBodyDecoder decodes with
            // explicit UTF-8.
            byte[] encryptBytes =  CryptoUtil.encrypt(msg.getBytes());
            LogUtil.d("IM_SOCKET:","aes128 加密处理 -> " + new String(encryptBytes));
            return encryptBytes;
        }

        return msg.getBytes();
    }
}
