package com.selnotro.atwork.features.employee.cache;

import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The contact tree levels loaded from the server, kept per department and query kind for the next look. */
public final class EmployeeCacheWriter {

    public static final EmployeeCacheWriter INSTANCE = new EmployeeCacheWriter();

    private final Map<String, List<OrganizationResult>> trees = new ConcurrentHashMap<>();

    private EmployeeCacheWriter() {
    }

    public void saveEmployeeTree(String deptId, boolean senior, boolean restricted, List<OrganizationResult> tree) {
        trees.put(key(deptId, senior, restricted), new ArrayList<>(tree));
    }

    private static String key(String deptId, boolean senior, boolean restricted) {
        return deptId + "/" + senior + "/" + restricted;
    }
}
