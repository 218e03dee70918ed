/*
 * Describes where something came from: its type, id, name, description and domain. It is built
 * either through the chained setters or from a Session, and carried through a Parcel with the type
 * written as its enum ordinal.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SourceInfo implements Parcelable {


    /**
     * type
     */
    public SourceType type;

    /**
     * id
     */
    public String id;

    public String name;

    public String description;

    /** The domain of the user or discussion the source is. */
    public String domainId;

    public SourceInfo() {
    }


    /**
     * Copies the session's identifier, name, description and domain, and turns its raw type into a
     * SourceType through SourceType.createFrom.
     */
    public static SourceInfo fromSession(Session mSession) {
        SourceType sourceType = SourceType.createFrom(mSession.type);
        return SourceInfo.create().setType(sourceType).setId(mSession.identifier).setName(mSession.name).setDescription(mSession.description).setDomainId(mSession.domainId);

    }

    public static SourceInfo create() {
        return new SourceInfo();
    }

    public SourceInfo setName(String name) {
        this.name = name;
        return this;
    }

    public SourceInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public SourceInfo setId(String id) {
        this.id = id;
        return this;
    }

    public SourceInfo setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public SourceInfo setType(SourceType type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and any other as its ordinal, so reordering the SourceType
        // constants changes what an earlier-written parcel reads back as.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.domainId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a field added to one side
     * must be added at the same place on the other.
     */
    protected SourceInfo(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : SourceType.values()[tmpType];
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.domainId = in.readString();
    }

    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel source) {
            return new SourceInfo(source);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
