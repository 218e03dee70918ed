package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

/** Which template a template message uses. */
public enum TemplateType {
    MEETING
}
