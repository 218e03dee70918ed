package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.model.employee.Position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A user as an employee of one org: the org's own profile of the user (name, positions, the
 * profile fields the org defines).
 */
public class Employee implements ShowListItem, Comparable<Employee> {

    /** The kinds of profile field a DataSchema names. */
    public static class InfoType {
        public static final String TEXT = "TEXT";
        public static final String DATE = "DATE";
        public static final String EMAIL = "EMAIL";
        public static final String MOBILE_PHONE = "MOBILE_PHONE";
        public static final String TEL_PHONE = "TEL_PHONE";
        public static final String RADIO = "RADIO";
    }

    /** The org the employee belongs to, as its profile shows it. */
    public static class OrgInfo {
        public String name;
        public String logo;
        public int sortOrder;
    }

    @SerializedName("id")
    public String id = "";

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("org_code")
    public String orgCode = "";

    @SerializedName("username")
    public String username = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("mobile")
    public String mobile = "";

    @SerializedName("title")
    public String title = "";

    @SerializedName("tel")
    public String tel = "";

    /** The employee's serial number in the organization. */
    @SerializedName("sn")
    public String sn = "";

    @SerializedName("location")
    public String location = "";

    @SerializedName("status")
    public String status = "";

    @SerializedName("senior")
    public boolean senior;

    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    public transient List<DataSchema> dataSchemaList = new ArrayList<>();

    /** The values the employee holds for the organization's own profile fields. */
    @SerializedName("records")
    public List<com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord> records = new ArrayList<>();

    public transient OrgInfo orgInfo = new OrgInfo();

    /** The name shown for the employee, kept once worked out. */
    public transient String showName;

    public transient String displayName;

    /** True while the employee stands as a discussion participant. */
    public transient boolean empParticipant;

    public transient boolean selected;

    public Employee() {
    }

    protected Employee(Parcel in) {
        id = in.readString();
        userId = in.readString();
        domainId = in.readString();
        orgCode = in.readString();
        username = in.readString();
        name = in.readString();
        avatar = in.readString();
        email = in.readString();
        mobile = in.readString();
        title = in.readString();
        tel = in.readString();
        sn = in.readString();
        location = in.readString();
        status = in.readString();
        senior = 1 == in.readByte();
        positions = in.createTypedArrayList(Position.CREATOR);
        selected = 1 == in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(orgCode);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(tel);
        dest.writeString(sn);
        dest.writeString(location);
        dest.writeString(status);
        dest.writeByte((byte) (senior ? 1 : 0));
        dest.writeTypedList(positions);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    public static ArrayList<String> toUserIdList(Collection<? extends Employee> employees) {
        ArrayList<String> ids = new ArrayList<>();
        if (null != employees) {
            for (Employee employee : employees) {
                ids.add(employee.userId);
            }
        }
        return ids;
    }

    /** The key the employee cache files the employee under: org code and user id. */
    public String getCombinedKey() {
        return orgCode + "_" + userId;
    }

    public String getShowName() {
        if (!TextUtils.isEmpty(showName)) {
            return showName;
        }
        return TextUtils.isEmpty(name) ? username : name;
    }

    public void setOrgInfo(String orgName, String logo, int sortOrder) {
        orgInfo = new OrgInfo();
        orgInfo.name = orgName;
        orgInfo.logo = logo;
        orgInfo.sortOrder = sortOrder;
    }

    /** Employees sort by their organization's order (setOrgInfo). */
    @Override
    public int compareTo(Employee other) {
        return Integer.compare(orgInfo.sortOrder, other.orgInfo.sortOrder);
    }

    /**
     * Whether the organization keeps this employee's profile itself (a "type B" member), so the user
     * edits it through the help page. No employee record the server sends marks it.
     */
    public boolean isH3cTypeB() {
        return false;
    }

    public void setEmpParticipant() {
        empParticipant = true;
    }

    /** The first three positions as "department/job", one a line. */
    public String getPositionThreeShowStr() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < positions.size() && i < 3; i++) {
            Position position = positions.get(i);
            if (0 < out.length()) {
                out.append('\n');
            }
            String department = TextUtils.isEmpty(position.departmentName) ? position.orgName : position.departmentName;
            out.append(null == department ? "" : department);
            if (!TextUtils.isEmpty(position.jobTitle)) {
                out.append('/').append(position.jobTitle);
            }
        }
        return out.toString();
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    /** The first position's job title. */
    @Override
    public String getInfo() {
        return positions.isEmpty() ? title : positions.get(0).jobTitle;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }
}
