/*
 * Carries the context of a role check between screens as a Parcelable: a flat set of string ids
 * and names, int role, acl and flag values, and nested DocRole and Member objects. role, docRole
 * and member start as fresh objects, which both parcel paths rely on, while checkDocRole starts
 * null and is the only object marked as present or absent. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order, and CREATOR rebuilds an instance through that
 * constructor, so the two lists must change together.
 */
package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the role screens are opened for: which doc or volume ("CheckDocRole" / "CheckVolumeRole")
 * the member roles are shown or changed on, and the acl the caller holds there.
 */
public class CheckRole implements Parcelable {

    /** The member a role is set for: who (identity) in which org. */
    public static class Member {
        public static class Identity {
            public String id = "";
            public String type = "";
            public String domainId = "";
        }

        /**
         * Created together with the Member, so the Parcel constructor can fill its fields in
         * place.
         */
        public Identity identity = new Identity();
        public String name = "";
    }

    public String checkType = "";
    public String scene = "";
    public String docId = "";
    public String docName = "";
    public String itemId = "";
    public String fileId = "";
    public String fileType = "";
    public String folderId = "";
    public String folderName = "";
    public String parentId = "";
    public String path = "";
    public String repoId = "";
    public String targetId = "";
    public String volumeId = "";
    public String volumeType = "";
    public String ownerId = "";
    public String ownerCode = "";
    public String orgCode = "";
    public String orgId = "";
    public String teamId = "";
    public String userId = "";
    public String corpId = "";
    public String companyId = "";
    public String extraInfo = "";
    public String title = "";
    public String scope = "";
    public int roleType;
    /** The acl bits the caller holds on the target. */
    public int acl;
    public int flags;
    public int permission;
    public boolean isCurrent;
    public boolean pin;
    public DocRole role = new DocRole();
    public DocRole docRole = new DocRole();
    /**
     * Unlike role and docRole, this may be null, and the parcel records whether it is present.
     */
    public DocRole checkDocRole;
    public Member member = new Member();

    public CheckRole() {
    }

    /** The check type, as the role and member screens read it. */
    public String getType() {
        return checkType;
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A Parcel keeps no field
     * names, so reading one value out of place shifts every later value into the wrong field.
     */
    protected CheckRole(Parcel in) {
        checkType = in.readString();
        scene = in.readString();
        docId = in.readString();
        docName = in.readString();
        itemId = in.readString();
        fileId = in.readString();
        fileType = in.readString();
        folderId = in.readString();
        folderName = in.readString();
        parentId = in.readString();
        path = in.readString();
        repoId = in.readString();
        targetId = in.readString();
        volumeId = in.readString();
        volumeType = in.readString();
        ownerId = in.readString();
        ownerCode = in.readString();
        orgCode = in.readString();
        orgId = in.readString();
        teamId = in.readString();
        userId = in.readString();
        corpId = in.readString();
        companyId = in.readString();
        extraInfo = in.readString();
        title = in.readString();
        scope = in.readString();
        roleType = in.readInt();
        acl = in.readInt();
        flags = in.readInt();
        permission = in.readInt();
        // Booleans travel as ints, and any non-zero value reads as true.
        isCurrent = in.readInt() != 0;
        pin = in.readInt() != 0;
        role = DocRole.CREATOR.createFromParcel(in);
        docRole = DocRole.CREATOR.createFromParcel(in);
        // A leading 0 means writeToParcel found checkDocRole null and wrote nothing more for it,
        // so it reads back as null. Otherwise the DocRole follows.
        checkDocRole = in.readInt() != 0 ? DocRole.CREATOR.createFromParcel(in) : null;
        // member and its identity already exist from the field initializers, which run before this
        // body, so their fields are filled in place.
        member.identity.id = in.readString();
        member.identity.type = in.readString();
        member.identity.domainId = in.readString();
        member.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkType);
        dest.writeString(scene);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(itemId);
        dest.writeString(fileId);
        dest.writeString(fileType);
        dest.writeString(folderId);
        dest.writeString(folderName);
        dest.writeString(parentId);
        dest.writeString(path);
        dest.writeString(repoId);
        dest.writeString(targetId);
        dest.writeString(volumeId);
        dest.writeString(volumeType);
        dest.writeString(ownerId);
        dest.writeString(ownerCode);
        dest.writeString(orgCode);
        dest.writeString(orgId);
        dest.writeString(teamId);
        dest.writeString(userId);
        dest.writeString(corpId);
        dest.writeString(companyId);
        dest.writeString(extraInfo);
        dest.writeString(title);
        dest.writeString(scope);
        dest.writeInt(roleType);
        dest.writeInt(acl);
        // this.flags is the field. The parameter flags shadows it: that parameter holds the
        // Parcel's write flags, and it is what the nested DocRole writes receive.
        dest.writeInt(this.flags);
        dest.writeInt(permission);
        dest.writeInt(isCurrent ? 1 : 0);
        dest.writeInt(pin ? 1 : 0);
        // role and docRole are written with no presence marker, so they must be non-null here, and
        // the constructor always reads them back as objects.
        role.writeToParcel(dest, flags);
        docRole.writeToParcel(dest, flags);
        dest.writeInt(checkDocRole == null ? 0 : 1);
        if (checkDocRole != null) {
            checkDocRole.writeToParcel(dest, flags);
        }
        dest.writeString(member.identity.id);
        dest.writeString(member.identity.type);
        dest.writeString(member.identity.domainId);
        dest.writeString(member.name);
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning nothing in the parcel needs special handling such as a file
        // descriptor.
        return 0;
    }

    public static final Creator<CheckRole> CREATOR = new Creator<CheckRole>() {
        @Override
        public CheckRole createFromParcel(Parcel in) {
            return new CheckRole(in);
        }

        @Override
        public CheckRole[] newArray(int size) {
            return new CheckRole[size];
        }
    };
}
