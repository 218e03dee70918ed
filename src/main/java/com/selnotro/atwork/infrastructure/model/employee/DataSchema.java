package com.selnotro.atwork.infrastructure.model.employee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** One field of an org's employee profile: which property it shows, how, and to whom. */
public class DataSchema implements Serializable {

    @SerializedName("id")
    public String mId;

    @SerializedName("property")
    public String mProperty;

    @SerializedName("alias")
    public String mAlias;

    /** One of Employee.InfoType. */
    @SerializedName("type")
    public String type;

    @SerializedName("options")
    public List<String> mOptions;

    @SerializedName("opsable")
    public boolean mOpsable;

    @SerializedName("visible_range")
    public String mVisibleRange;
}
