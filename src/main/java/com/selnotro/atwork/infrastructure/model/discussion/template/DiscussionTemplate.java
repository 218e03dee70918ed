/*
 * Holds a discussion template as a Parcelable value that sorts itself. An empty or null id marks
 * the plain default entry that defaultTemplate() builds; compareTo puts it ahead of all others and
 * orders the rest by modifyTime. The two i18n names sit in two fields, reachable by their own
 * setters and by the primary and secondary setters, and getI18nInfo bundles them into a
 * CommonI18nInfoData. The enabled flag is stored positively but is also read and written inverted
 * through isDisabled and setDisabled. Parcelling writes and reads every field in one fixed order,
 * with booleans as ints and the feature and tag lists as typed lists.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData;

import java.util.List;

/**
 * A discussion template: its names, looks, which settings it pins, and the features it brings.
 * The English name is the primary i18n name and the Traditional Chinese one the secondary.
 */
public class DiscussionTemplate implements Parcelable, Comparable<DiscussionTemplate> {

    /**
     * An empty or null id is what marks the default template, so any real template needs a
     * non-empty id to sort and act as one.
     */
    private String id;

    private String domainId;

    private String name;

    private String enName;

    private String twName;

    private String avatar;

    private String icon;

    private String label;

    private String desc;

    /**
     * Starts true, so a template built in code is enabled unless told otherwise; the Parcel
     * constructor overwrites it.
     */
    private boolean enabled = true;

    private long createTime;

    /**
     * The sort key: getTimestamp returns this, so compareTo orders templates by their last change,
     * not by createTime.
     */
    private long modifyTime;

    /**
     * isTagVisible reads this same flag, so pinning the tags is also what makes the manager list
     * them.
     */
    private boolean tagPinned;

    private boolean rolePinned;

    private boolean featurePinned;

    private boolean scopePinned;

    private List<DiscussionFeature> features;

    /** The member tags of a discussion made from the template. */
    private List<DiscussionMemberTag> tags;

    public DiscussionTemplate() {
    }

    /** The list's first row: a plain discussion, of members picked first, made from no template. */
    public static DiscussionTemplate defaultTemplate() {
        DiscussionTemplate template = new DiscussionTemplate();
        // Set to empty rather than left null; isDefault treats null and empty alike, so either
        // gives the default row.
        template.id = "";
        return template;
    }

    public boolean isDefault() {
        return TextUtils.isEmpty(id);
    }

    /** Only the plain discussion picks its members before it is made. */
    public boolean needsMembers() {
        return isDefault();
    }

    /** The template pins member tags: the manager of its discussions lists them. */
    public boolean isTagVisible() {
        return tagPinned;
    }

    public List<DiscussionMemberTag> getTags() {
        return tags;
    }

    public void setTags(List<DiscussionMemberTag> tags) {
        this.tags = tags;
    }

    /** The default first, then the others oldest first, as the remote list is kept. */
    @Override
    public int compareTo(DiscussionTemplate other) {
        // The two differ in kind, so the default wins outright: the default against a template
        // returns -1, and the reverse returns 1.
        if (isDefault() != other.isDefault()) {
            return isDefault() ? -1 : 1;
        }
        // Same kind: older modifyTime first, e.g. 100 against 200 gives a negative result.
        // Long.compare stays correct for any two long values, and two defaults also fall through
        // to here.
        return Long.compare(getTimestamp(), other.getTimestamp());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * place in both.
     */
    protected DiscussionTemplate(Parcel in) {
        id = in.readString();
        domainId = in.readString();
        name = in.readString();
        enName = in.readString();
        twName = in.readString();
        avatar = in.readString();
        icon = in.readString();
        label = in.readString();
        desc = in.readString();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        enabled = in.readInt() == 1;
        createTime = in.readLong();
        modifyTime = in.readLong();
        tagPinned = in.readInt() == 1;
        rolePinned = in.readInt() == 1;
        featurePinned = in.readInt() == 1;
        scopePinned = in.readInt() == 1;
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        features = in.createTypedArrayList(DiscussionFeature.CREATOR);
        tags = in.createTypedArrayList(DiscussionMemberTag.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(enName);
        dest.writeString(twName);
        dest.writeString(avatar);
        dest.writeString(icon);
        dest.writeString(label);
        dest.writeString(desc);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(tagPinned ? 1 : 0);
        dest.writeInt(rolePinned ? 1 : 0);
        dest.writeInt(featurePinned ? 1 : 0);
        dest.writeInt(scopePinned ? 1 : 0);
        dest.writeTypedList(features);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscussionTemplate> CREATOR = new Creator<DiscussionTemplate>() {
        @Override
        public DiscussionTemplate createFromParcel(Parcel in) {
            return new DiscussionTemplate(in);
        }

        @Override
        public DiscussionTemplate[] newArray(int size) {
            return new DiscussionTemplate[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    /**
     * Writes the same field as setEnName, so the primary i18n name and the English name are one
     * value; the secondary setter likewise shares twName.
     */
    public void setPrimaryI18nName(String primaryI18nName) {
        this.enName = primaryI18nName;
    }

    public void setSecondaryI18nName(String secondaryI18nName) {
        this.twName = secondaryI18nName;
    }

    public CommonI18nInfoData getI18nInfo() {
        // Builds a new object on each call from the two stored names, either of which may be null.
        return new CommonI18nInfoData(enName, twName);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The inverse of enabled; setDisabled and setEnabled both write that one field.
     */
    public boolean isDisabled() {
        return !enabled;
    }

    public void setDisabled(boolean disabled) {
        this.enabled = !disabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** When the template last changed; the remote template list is sorted by it. */
    public long getTimestamp() {
        return modifyTime;
    }

    public boolean isTagPinned() {
        return tagPinned;
    }

    public void setTagPinned(boolean tagPinned) {
        this.tagPinned = tagPinned;
    }

    public boolean isRolePinned() {
        return rolePinned;
    }

    public void setRolePinned(boolean rolePinned) {
        this.rolePinned = rolePinned;
    }

    public boolean isFeaturePinned() {
        return featurePinned;
    }

    public void setFeaturePinned(boolean featurePinned) {
        this.featurePinned = featurePinned;
    }

    public boolean isScopePinned() {
        return scopePinned;
    }

    public void setScopePinned(boolean scopePinned) {
        this.scopePinned = scopePinned;
    }

    public List<DiscussionFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<DiscussionFeature> features) {
        this.features = features;
    }
}
