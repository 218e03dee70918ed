/*
 * Singleton that stores and reads organisations and their relationships. Save methods start a
 * background task on the inherited EXECUTOR and drop the DAO's boolean result. Reads follow one
 * path: queryOrganizations gets the joined org codes, loads those organisations and sorts them.
 * loadOrganizationsWithNames then fills each one's relationship from a single map query, and
 * loadOrganizations runs that chain off the main thread and passes the list to the callback.
 */
package com.selnotro.atwork.datasync;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.db.service.dao.OrgRelationshipDao;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OrganizationService extends MessageService {

    private static OrganizationService instance = new OrganizationService();

    private OrganizationService() {

    }

    public static OrganizationService getInstance() {
        return instance;
    }

    public void saveOrganizations(List<Organization> organizations) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return OrgDao.getInstance().insertOrgs(organizations);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    public void saveOrgRelationships(List<OrgRelationship> relationships) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return OrgRelationshipDao.getInstance().insertRelationships(relationships);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Unlike saveOrgRelationships, which only inserts, this hands orgCode and orgType to
     * replaceRelationships, which is scoped to that org and type.
     */
    public void saveOrgRelationshipsForOrg(String orgCode, int orgType, List<OrgRelationship> relationships) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return OrgRelationshipDao.getInstance().replaceRelationships(orgCode, orgType, relationships);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * A null callback is allowed and drops the list.
     */
    public void loadOrganizations(Context context, OrgDao.Callback2 callback) {
        new AsyncTask<Void, Void, List<Organization>>() {

            @Override
            protected List<Organization> doInBackground(Void... params) {
                List<Organization> organizations = loadOrganizationsWithNames(context);
                return organizations;
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                if(null == callback) {
                    return;
                }
                callback.onCallback(organizations);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Runs on the calling thread and performs at least three database reads, so callers on the
     * main thread should use loadOrganizations instead.
     */
    @NonNull
    public List<Organization> loadOrganizationsWithNames(Context context) {
        List<Organization> organizations = queryOrganizations(context);

        List<String> orgCodes = new ArrayList<>();
        for (Organization organization : organizations) {
            orgCodes.add(organization.orgCode);
        }

        // One query covers all codes instead of one query per organisation.
        HashMap<String, String> map = OrgRelationshipDao.getInstance().getRelationshipMap(orgCodes);

        for (Organization organization : organizations) {
            String relationship = map.get(organization.orgCode);
            // A missing or empty mapping leaves the organisation's existing relationship
            // unchanged. Example: map {A: "x"} with orgs A and B sets A's relationship to "x" and
            // leaves B as it was.
            if (!StringUtils.isEmpty(relationship)) {
                organization.relationship = relationship;
            }
        }
        return organizations;
    }

    /**
     * Delivers only the joined org codes, the first step of queryOrganizations, without loading
     * the organisations. The callback is used without a null check.
     */
    public void loadOrganizationIds(Context context, IdListCallback callback) {
        new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... params) {
                return OrgDao.getInstance().getJoinedOrgCodes(context);
            }

            @Override
            protected void onPostExecute(List<String> orgCodes) {
                callback.onOrgCodesLoaded(orgCodes);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    public List<Organization> queryOrganizations(Context context) {
        List<String> myOrgs = OrgDao.getInstance().getJoinedOrgCodes(context);

        List<Organization> orgs = OrgDao.getInstance().getOrgsByCodes(myOrgs);
        // Sorts in place by Organization's natural ordering.
        Collections.sort(orgs);
        return orgs;
    }

    public void countOrgRelationships(String orgCode, CountCallback callback) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return OrgRelationshipDao.getInstance().countRelationships(orgCode);
            }

            @Override
            protected void onPostExecute(Integer size) {
                // The Integer from the DAO is unboxed into onCount's int parameter.
                callback.onCount(size);
            }
        }.executeOnExecutor(EXECUTOR);
    }


    public interface IdListCallback {
        void onOrgCodesLoaded(List<String> organizations);
    }

    public interface CountCallback {
        void onCount(int size);
    }
}
