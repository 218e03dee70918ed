package com.selnotro.atwork.manager.model;

/**
 * How an employee search runs: whether its hits are picked (select mode), and its range
 * (AtworkConfig.EMPLOYEE_CONFIG.getSearchRange()). EmployeeManager's searches run in the current organization.
 */
public class ExpandEmpTreeAction {

    public boolean selectMode;

    public int searchRange;

    public static ExpandEmpTreeAction newAction() {
        return new ExpandEmpTreeAction();
    }

    public ExpandEmpTreeAction setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ExpandEmpTreeAction setSearchRange(int searchRange) {
        this.searchRange = searchRange;
        return this;
    }
}
