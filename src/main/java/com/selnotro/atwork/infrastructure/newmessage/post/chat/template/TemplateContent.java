package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One piece of a template line: its text, with {{key.DATA}} filled from the data list. */
public class TemplateContent implements Serializable {

    @Expose
    @SerializedName("align")
    public String align;

    @Expose
    @SerializedName("content")
    public String content;
}
