package com.selnotro.atwork.modules.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The organisation that the register and organisation screens hand on to the join screen
 * (AddCompanyActivity), and the user who joins it. The screens name some fields twice: the
 * company's name is orgName or companyName, its code orgCode or companyCode, its logo orgLogo or
 * logo, the name the user typed inputOrgName or organizationName, and the user's name realName or
 * name; each pair is one field.
 */
public class AddCompanyBean implements Parcelable {

    public String orgName;
    public String orgLogo;
    public String orgCode;
    public String domainId;
    public String inputOrgName;
    public String realName;
    public String avatar;
    public String phone;
    public String joinState;
    public String applyState;
    public String creatorName;
    public String serialNo;
    public String serialNumber;
    public String telephone;
    public String englishName;

    public AddCompanyBean() {
    }

    public String getCompanyName() {
        return orgName;
    }

    public void setCompanyName(String companyName) {
        orgName = companyName;
    }

    public String getCompanyCode() {
        return orgCode;
    }

    public void setCompanyCode(String companyCode) {
        orgCode = companyCode;
    }

    public String getLogo() {
        return orgLogo;
    }

    public void setLogo(String logo) {
        orgLogo = logo;
    }

    public String getOrganizationName() {
        return inputOrgName;
    }

    public void setOrganizationName(String organizationName) {
        inputOrgName = organizationName;
    }

    public String getName() {
        return realName;
    }

    public void setName(String name) {
        realName = name;
    }

    private String[] fields() {
        return new String[]{orgName, orgLogo, orgCode, domainId, inputOrgName, realName, avatar, phone,
                joinState, applyState, creatorName, serialNo, serialNumber, telephone, englishName};
    }

    protected AddCompanyBean(Parcel in) {
        String[] f = in.createStringArray();
        orgName = f[0];
        orgLogo = f[1];
        orgCode = f[2];
        domainId = f[3];
        inputOrgName = f[4];
        realName = f[5];
        avatar = f[6];
        phone = f[7];
        joinState = f[8];
        applyState = f[9];
        creatorName = f[10];
        serialNo = f[11];
        serialNumber = f[12];
        telephone = f[13];
        englishName = f[14];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(fields());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddCompanyBean> CREATOR = new Creator<AddCompanyBean>() {
        @Override
        public AddCompanyBean createFromParcel(Parcel in) {
            return new AddCompanyBean(in);
        }

        @Override
        public AddCompanyBean[] newArray(int size) {
            return new AddCompanyBean[size];
        }
    };
}
