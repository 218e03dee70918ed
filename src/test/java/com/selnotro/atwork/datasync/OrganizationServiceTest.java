/*
 * Signs in u1, saves three organizations but relationships to only two of them, then loads the
 * organizations, their codes and the relationship count. The callbacks append to lists that are
 * checked after settle, so their positions follow the order of the calls.
 */
package com.selnotro.atwork.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.cache.OrganizationCache;
import com.velbevan.db.service.MessageService;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OrganizationService stores the login user's organizations and relationships on the shared
 * worker, and loads them back sorted, with the login relationship filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationServiceTest {

    private static void settle() throws Exception {
        MessageService.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Organization org(String orgCode, int sortOrder) {
        Organization organization = new Organization();
        organization.orgCode = orgCode;
        organization.sortOrder = sortOrder;
        return organization;
    }

    @Test
    public void savesAndLoadsTheLoginUsersOrganizations() throws Exception {
        Context context = AppContextHolder.getContext();
        // Sets the login user to u1 in domain d1; the belongsTo check further down reads this
        // login.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "u1", null, "u1");
        List<Organization> orgs = Arrays.asList(org("o1", 2), org("o2", 1), org("o3", 0));
        OrganizationService service = OrganizationService.getInstance();
        service.saveOrganizations(orgs);
        // Relationships of type 0 link u1 to o1 and o2; o3 gets none.
        service.saveOrgRelationships(OrgRelationship.buildRelationships("u1", 0, orgs.subList(0, 2)));
        // A further type-1 relationship to o1 is added. The count checked below is still 2, so
        // this one does not raise it.
        service.saveOrgRelationshipsForOrg("u1", 1, OrgRelationship.buildRelationships("u1", 1, orgs.subList(0, 1)));

        List<Object> loaded = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        service.loadOrganizations(context, params -> loaded.add(params[0]));
        service.loadOrganizationIds(context, loaded::add);
        service.countOrgRelationships("u1", counts::add);
        settle();

        // Index 0 holds the organization list and index 1 holds the code list.
        List<Organization> organizations = (List<Organization>) loaded.get(0);
        // o3 has no relationship and is left out; the rest sort by ascending sortOrder, so o2 (1)
        // comes before o1 (2).
        assertEquals(Arrays.asList("o2", "o1"), Organization.getOrgCodes(organizations));
        // o1 reports that it belongs to the login user, which is the login relationship being
        // filled in on load.
        assertTrue(organizations.get(1).belongsTo(context));
        // The code list keeps o1 before o2, unlike the list sorted by sortOrder.
        assertEquals(Arrays.asList("o1", "o2"), loaded.get(1));
        assertEquals(Arrays.asList(2), counts);

        OrganizationCache.getInstance().putOrganization(organizations.get(0));
        assertEquals("o2", OrganizationCache.getInstance().getOrganization("o2").orgCode);
    }
}
