/*
 * Seeds the stored list of selectable BeeWorks configuration environments. It adds a default built
 * from BeeWorks.defaultJson(), plus one entry for each bundled asset JSON file that reads back
 * non-empty. It then selects the default and initialises SharedSettings. Callers reach it through
 * the single INSTANCE, and the method returns immediately once any environment has been stored, so
 * repeat calls change nothing.
 */
package com.selnotro.atwork.devenv;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.shared.SharedSettings;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.w6s.AppContextHolder;

public final class DevEnvironmentInitializer {

    private DevEnvironmentInitializer() {

    }

    static public final DevEnvironmentInitializer INSTANCE = new DevEnvironmentInitializer();


    /**
     * Order matters here: the default entry is added first and made current at the end, so the
     * active environment is the built-in configuration whichever assets exist.
     */
    public final void initEnvironments() {
        Context context = AppContextHolder.getContext();

        //已经加过一次后, 就不要重复加载了
        if (!ListUtils.isEmpty(BeeWorksTestApiData.getInstance().getEnvironments(context))) {
            return;
        }

        BeeWorksTestApiData.getInstance().addEnvironment(context, "默认环境", BeeWorks.defaultJson());

        // An asset that reads back empty has its entry skipped. For example, a build carrying only
        // BeeWorks_CLOUD.json ends up with two environments, the default and 正式环境.
        String devBeeWorksJson = FileUtil.readAsset(context, "BeeWorks_DEV.json");
        if (!StringUtils.isEmpty(devBeeWorksJson)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "3.0 开发环境", devBeeWorksJson);
        }

        String testBeeWorksJson = FileUtil.readAsset(context, "BeeWorks_TEST.json");
        if (!StringUtils.isEmpty(testBeeWorksJson)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "3.0 测试环境", testBeeWorksJson);
        }

        String devBeeWorksJsonV4 = FileUtil.readAsset(context, "BeeWorks_DEV_V4.json");
        if (!StringUtils.isEmpty(devBeeWorksJsonV4)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "4.0 开发环境", devBeeWorksJsonV4);
        }

        String testBeeWorksJsonV4 = FileUtil.readAsset(context, "BeeWorks_TEST_V4.json");
        if (!StringUtils.isEmpty(testBeeWorksJsonV4)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "4.0 测试环境", testBeeWorksJsonV4);
        }

        String devBeeWorksJsonV4_Outer = FileUtil.readAsset(context, "BeeWorks_DEV_V4_Outer.json");
        if (!StringUtils.isEmpty(devBeeWorksJsonV4_Outer)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "4.0 开发环境(外网)", devBeeWorksJsonV4_Outer);
        }

        String testBeeWorksJsonV4_Outer = FileUtil.readAsset(context, "BeeWorks_TEST_V4_Outer.json");
        if (!StringUtils.isEmpty(testBeeWorksJsonV4_Outer)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "4.0 测试环境(外网)", testBeeWorksJsonV4_Outer);
        }

        String proBeeWorksJsonV4 = FileUtil.readAsset(context, "BeeWorks_PRO_V4.json");
        // Android's TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(proBeeWorksJsonV4)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "4.0 正式环境", proBeeWorksJsonV4);
        }

        String beeWorksJson = FileUtil.readAsset(context, "BeeWorks_CLOUD.json");
        if (!StringUtils.isEmpty(beeWorksJson)) {
            BeeWorksTestApiData.getInstance().addEnvironment(context, "正式环境", beeWorksJson);
        }




        // The environment is chosen by name, so this label must match the one used when the
        // default was added above.
        BeeWorksTestApiData.getInstance().setCurrentEnvironment(context, "默认环境");

        // Runs only after the environment list and the current choice have been stored.
        SharedSettings.getInstance().init(AppContextHolder.getContext());
    }
}
