/*
 * Tests how OrgStrategyConfig, when parsed from JSON with Gson, picks the organization it applies
 * to. A config with its own org_id uses that id and reports its limit. A config with an empty
 * org_id falls back to the current org stored through PersonalShareInfo.
 */
package com.selnotro.atwork.manager.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrgStrategyConfigTest {

    @Test
    public void strategyAppliesToItsOrgOrElseToTheCurrentOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The current org is set first, because the fallback case reads it from here.
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org-current");
        Gson gson = new Gson();

        OrgStrategyConfig own = gson.fromJson("{\"strategy\":1,\"limit\":5,\"org_id\":\"org-a\"}", OrgStrategyConfig.class);
        assertEquals("org-a", own.resolveOrgId(context));
        assertEquals(5, own.getLimit());

        // An empty org_id counts as "no org", and no limit is given in this JSON.
        OrgStrategyConfig unbound = gson.fromJson("{\"strategy\":1,\"org_id\":\"\"}", OrgStrategyConfig.class);
        assertEquals("org-current", unbound.resolveOrgId(context));
    }
}
