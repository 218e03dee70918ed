/*
 * Holds organizations in an LRU cache keyed by orgCode, with maxSize / 10 entries, next to a
 * separate list of ids built through addId. The list is created on the first addId and set back to
 * null by clearIds, so getIds returns null before any id is added and after a clear. Both
 * list-changing methods are synchronized on the instance, and the copy-on-write list lets readers
 * iterate while ids are being added.
 */
package com.velbevan.cache;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrganizationCache extends BaseCache {

    private static OrganizationCache instance = new OrganizationCache();

    /**
     * Null until the first addId.
     */
    private CopyOnWriteArrayList<String> organizationIds = null;

    private LruCache<String, Organization> organizationCache;

    private OrganizationCache() {
        organizationCache = new LruCache(maxSize / 10);
    }

    public static OrganizationCache getInstance() {
        return instance;
    }

    public synchronized void clearIds() {
        if (null != organizationIds) {
            // Emptying the list before dropping it also empties any copy a caller got earlier from
            // getIds.
            organizationIds.clear();
        }
        organizationIds = null;
    }

    public @Nullable List<String> getIds() {
        // Returns the live list, or null; callers must check for null.
        return organizationIds;
    }

    public Organization getOrganization(String id) {
        return organizationCache.get(id);
    }

    public synchronized void addId(String id) {
        // Synchronized with clearIds so two threads cannot each create a list and lose ids;
        // duplicate ids are kept.
        if (null == organizationIds) {
            organizationIds = new CopyOnWriteArrayList<>();
        }
        organizationIds.add(id);
    }

    public void putOrganization(Organization organization) {
        organizationCache.put(organization.orgCode, organization);
    }

}
