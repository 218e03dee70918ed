/*
 * Maps each ChatType ordinal to a fixed case number from 1 to 11. The array is sized to
 * ChatType.values().length, so any ordinal indexes inside it. Types not listed keep the Java
 * default of 0.
 */
package com.selnotro.atwork.chat.post;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

public final class ChatTypeOrdinalMap {

    // ChatType 序号到 switch 分支的映射
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType = new int[ChatPostMessage.ChatType.values().length];

    static {
        // Filled once when the class is initialized. For example, Text maps to 1 and QUOTED to 11
        // whatever their ordinals are, so reordering the enum does not change the case numbers.
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.Text.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.Image.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.Voice.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.File.ordinal()] = 4;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.MicroVideo.ordinal()] = 5;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.Share.ordinal()] = 6;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.MULTIPART.ordinal()] = 7;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.STICKER.ordinal()] = 8;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.ANNO_FILE.ordinal()] = 9;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.ANNO_IMAGE.ordinal()] = 10;
        $SwitchMap$com$selnotro$atwork$infrastructure$newmessage$post$ChatPostMessage$ChatType[ChatPostMessage.ChatType.QUOTED.ordinal()] = 11;
    }
}
