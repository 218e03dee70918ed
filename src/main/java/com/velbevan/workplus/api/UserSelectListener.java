/*
 * Receives the list of selected users as UserSelectData items.
 */
package com.velbevan.workplus.api;

import com.velbevan.workplus.api.model.UserSelectData;

import java.util.ArrayList;

public interface UserSelectListener {
    void setUserSelectData(ArrayList<UserSelectData> userSelectData);
}
