/*
 * Loader that reads the current org's apps through AppDao.queryServeNoApps on a background thread
 * and keeps only visible ones.
 */
package com.selnotro.atwork.app.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.db.service.dao.AppDao;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader<List<App>> {

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    public List<App> loadInBackground() {
        // The org is read each time a load runs, so a reload after the org changes queries the new
        // org.
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.getContext());
        List<App> groupApps = AppDao.getInstance().queryServeNoApps(orgCode);
        List<App> apps = new ArrayList<>();
        // The DAO's order is kept; apps whose isVisible is false are dropped.
        for (App app : groupApps) {
            if (app.isVisible()) {
                apps.add(app);
            }

        }

        return apps;
    }
}
