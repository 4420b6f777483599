/*
 * Returns in-memory comparators over FileInfo that mirror FileQueryBuilder's orders: name
 * ascending ignoring case, and size and modification date descending. Any method other than name
 * or size, including null, gets the date comparator.
 */
package com.ralrobex.ui.filebrowser;

import com.syridor.live.support.FileInfo;

import java.util.Comparator;

/**
 * Orders file lists: newest first, largest first, or by name.
 */
public class FileSorter {

    public enum SortMethod {
        name, size, date
    }

    public Comparator<FileInfo> getComparator(SortMethod method) {
        if (method == SortMethod.name) {
            return new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo a, FileInfo b) {
                    // Null names are compared as "", so they sort before every other name.
                    String x = a.name == null ? "" : a.name;
                    String y = b.name == null ? "" : b.name;
                    return x.compareToIgnoreCase(y);
                }
            };
        }
        if (method == SortMethod.size) {
            return new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo a, FileInfo b) {
                    // The arguments are swapped for descending order, so a 10 MB file comes before
                    // a 2 MB one. Long.compare avoids the overflow that subtracting could cause.
                    return Long.compare(b.size, a.size);
                }
            };
        }
        return new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                return Long.compare(b.modifiedDate, a.modifiedDate);
            }
        };
    }
}
