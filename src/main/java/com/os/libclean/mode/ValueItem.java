/*
 * Selectable row with a label, a boxed count that may be null, and a list of tags.
 */
package com.os.libclean.mode;

import java.util.List;

public class ValueItem extends SelectItem {
    public String label;
    public Integer count;
    public List<String> tags;
}
