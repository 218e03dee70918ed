/*
 * A background loader that builds the list of organization apply entries. For each org code that
 * OrgDao stores, it takes the matching entry from the locally stored apply list. When no entry
 * matches, it converts the organization fetched by that code into one. The result follows OrgDao's
 * code order, and the caller does the sorting.
 */
package com.selnotro.atwork.organization.applying.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.db.service.dao.OrgDao;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.manager.OrgApplyManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.model.ApplyingItem;

import java.util.ArrayList;
import java.util.List;

public class OrgApplyingLoader extends AsyncTaskLoader<List<ApplyingItem>> {

    private Context context;

    public OrgApplyingLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void deliverResult(List<ApplyingItem> data) {
        super.deliverResult(data);
    }

    @Override
    public List<ApplyingItem> loadInBackground() {
        List<ApplyingItem> localApplyList = OrganizationManager.getInstance().getOrgApplyList(getContext());
        List<String> localOrgHandleTimeList = OrgDao.getInstance().getOrgCodes(getContext());

        // one entry per stored org code; codes without a stored apply are built from the organization
        List<ApplyingItem> showApplyList = new ArrayList<>();
        int size = localOrgHandleTimeList.size();
        for (int i = 0; i < size; i++) {
            String orgCode = localOrgHandleTimeList.get(i);
            ApplyingItem item = findByName(orgCode, localApplyList);
            if (null != item) {
                showApplyList.add(item);
            } else {
                Organization organization = OrganizationManager.getInstance().getOrganization(context, orgCode);
                showApplyList.add(OrgApplyManager.getInstance().toApplyModel(organization));
            }
        }
        return showApplyList;
    }

    /**
     * Linear scan with a case-insensitive match that returns the first hit; for example, "ABC"
     * matches an item whose orgCode is "abc". Returns null when nothing matches.
     */
    private ApplyingItem findByName(String name, List<ApplyingItem> list) {
        for (ApplyingItem item : list) {
            if (item.orgCode.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }
}
