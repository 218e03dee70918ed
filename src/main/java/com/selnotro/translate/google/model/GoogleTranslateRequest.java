package com.selnotro.translate.google.model;

import com.google.gson.annotations.SerializedName;

/** 翻译请求的数据模型 */
public class GoogleTranslateRequest {

    /** The source language of the text */
    @SerializedName("source")
    public String source;

    /** The text that is requested to be translated */
    @SerializedName("q")
    public String query;

    /** The language of the translated text */
    @SerializedName("target")
    public String target;

    /**
     * Serialized as format; GoogleTranslateApi does not set it.
     */
    @SerializedName("format")
    public String format;

}
