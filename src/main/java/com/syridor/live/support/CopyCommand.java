/*
 * Describes one copy job: an id that names the job, plus an ordered list of source and target
 * pairs.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy job for FileCopier: its id and the entries to copy, in order.
 */
public class CopyCommand {
    public String id;
    /**
     * The list starts empty and stays the same object; callers add entries after construction.
     */
    public final List<CopyEntry> entries = new ArrayList<>();

    public CopyCommand(String id) {
        this.id = id;
    }
}
