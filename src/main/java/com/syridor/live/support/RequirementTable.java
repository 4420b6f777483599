/*
 * Read-only list of requirements, with its size.
 */
package com.syridor.live.support;

import java.util.Collections;
import java.util.List;

/**
 * A table of version requirements, as read from a class's metadata; RequirementList wraps it.
 */
public final class RequirementTable {

    private final List<Requirement> requirements;

    public RequirementTable(List<Requirement> requirements) {
        // The wrapper is a view: later changes to the caller's list still show through, writes
        // through this one throw, and a null list fails right here.
        this.requirements = Collections.unmodifiableList(requirements);
    }

    public int getRequirementCount() {
        return requirements.size();
    }

    public List<Requirement> getRequirementList() {
        return requirements;
    }
}
