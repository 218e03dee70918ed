package com.selnotro.atwork.infrastructure.model;

import java.util.List;

/**
 * A node of the contact tree (a department or an employee) as the tree screens show it: its depth,
 * whether it is expanded or selected, which parts of it are loaded, and the parent it hangs under.
 */
public abstract class ContactModel {

    /** A node of the tree is a department (or the organization's root) or an employee. */
    public enum ContactType {
        Organization, Employee
    }

    public String id;

    public String parentOrgId;

    public int level;

    public boolean expand;

    public boolean selected;

    /** True on the last node of a page when no further page follows. */
    public boolean isLoadCompleted;

    /** True until a list finds the node inside the window it has loaded. */
    public boolean isLast = true;

    /** Bit flags of the parts loaded (1 employees, 2 children; 3 both). */
    public int loadedStatus;

    public void addLoadedStatus(int status) {
        loadedStatus |= status;
    }

    public boolean isLoaded(int status) {
        return (loadedStatus & status) == status;
    }

    public abstract ContactType type();

    /** The nodes directly under this one. */
    public abstract List<? extends ContactModel> subContactModel();
}
