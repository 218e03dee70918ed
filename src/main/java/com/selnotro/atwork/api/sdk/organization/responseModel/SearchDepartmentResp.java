/*
 * Gson target for a department search reply: the base response fields plus the list of departments
 * under the "result" key, made Parcelable by extending the parent's parcel format.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索部门应答
 */

public class SearchDepartmentResp extends BasicResponseJSON {

    @SerializedName("result")
    public List<Department> departments;

    public SearchDepartmentResp() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and the constructor reads super first too, so the
        // departments list always follows them in the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.departments);
    }

    protected SearchDepartmentResp(Parcel in) {
        super(in);
        // Departments are rebuilt with Department.CREATOR, so Department must stay Parcelable.
        this.departments = in.createTypedArrayList(Department.CREATOR);
    }

    public static final Parcelable.Creator<SearchDepartmentResp> CREATOR = new Parcelable.Creator<SearchDepartmentResp>() {
        @Override
        public SearchDepartmentResp createFromParcel(Parcel source) {
            return new SearchDepartmentResp(source);
        }

        @Override
        public SearchDepartmentResp[] newArray(int size) {
            return new SearchDepartmentResp[size];
        }
    };
}
