/*
 * Callback that delivers a list of UserSelectData entries to its implementer.
 */
package com.velbevan.workplus.api.model;

import java.util.ArrayList;

public interface UserSelectDataListener {

    void onUserSelectData(ArrayList<UserSelectData> data);
}
