package com.selnotro.atwork.infrastructure.model.orgization;

/** One step of a department's path from its organization down: its name and its path id. */
public class DepartmentPath {

    public String name;

    public String path;

    public String getName() {
        return name;
    }
}
