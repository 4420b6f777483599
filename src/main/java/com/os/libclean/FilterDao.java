/*
 * Stores and reads rows of a clean_filter SQLite table through DatabaseHelper; each row carries a
 * file name, path, size and a type code equal to an ItemType ordinal. Every method opens its own
 * database handle and closes it before returning, so no connection is held between calls. query
 * turns the rows of one type into ScanItems grouped by file name. getAllItems joins those per-type
 * lists into one flat list, with a TITLE header in front of each non-empty group.
 */
package com.os.libclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterDao {
    private final DatabaseHelper dbHelper;

    public FilterDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The fifth query argument groups by file_name, so this counts distinct file names, not rows;
     * three rows with two names give 2.
     */
    public int countItems() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("clean_filter", new String[]
                        {
                "file_path"
                        }, null, null,
                "file_name",
                null, null);
        int size = 0;
        if (c != null) {
            size = c.getCount();
            c.close();
        }
        db.close();
        return size;
    }

    /**
     * Matches on file_path, so the argument must be a full path; every row with that path is
     * removed.
     */
    public void delete(String fileName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("clean_filter", "file_path=?", new String[]{fileName});
        db.close();
    }

    public boolean containsPath(String fileName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("clean_filter", new String[]{"file_path"}, "file_path=?", new String[]{fileName}, null, null, null);
        boolean bool = false;
        if (c != null) {
            bool = c.getCount() > 0;
            c.close();
        }
        db.close();
        return bool;
    }

    /**
     * SQLite's insert returns a row id of -1 on failure, which gives false here.
     */
    public boolean insert(ContentValues values) {
        boolean rlt = true;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            long index = db.insert("clean_filter", null, values);
            db.close();
            if (index == -1) {
                rlt = false;
            }
        } catch (Exception e) {
        }
        return rlt;
    }

    /**
     * A null type yields an empty list but TITLE yields null, so callers must handle both. Rows
     * sharing a name merge into one item: its paths collect each row's path, and its size comes
     * from the last row read. E.g. rows (x,a,10) and (x,b,20) give one item x with paths [a,b] and
     * size 20.
     */
    public ArrayList<ScanItem> query(ItemType its) {
        ArrayList<ScanItem> result = new ArrayList<>();
        if (its == null) {
            return result;
        }
        if (its == ItemType.TITLE) {
            return null;
        }
        // Stored file_type values are ordinals, so reordering ItemType would change which rows
        // each type matches.
        int typeCode = its.ordinal();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("clean_filter", new String[]
                        {
                                "file_name",
                                "file_path",
                                "file_size",
                                "file_type"
                        }, "file_type=?",
                new String[]{"" + typeCode},
                null, null, null);
        HashMap<String, ScanItem> cache = new HashMap<>();
        try {
            if (c != null) {
                String name;
                String path;
                long size;
                ScanItem si;
                while (c.moveToNext()) {
                    name = c.getString(0);
                    path = c.getString(1);
                    size = c.getLong(2);
                    if (!cache.containsKey(name) || cache.get(name) == null) {
                        si = new ScanItem();
                        si.paths = new ArrayList<>();
                        cache.put(name, si);
                        result.add(si);
                    } else {
                        si = cache.get(name);
                    }
                    si.name = name;
                    si.paths.add(path);
                    si.size = size;
                    si.type = its;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    /**
     * Each non-empty type contributes a TITLE item whose status holds its child count, followed by
     * the children. Types other than CACHE, APKFILE and REMAIN get a header with no name.
     */
    public List<ScanItem> getAllItems() {
        List<ScanItem> list = new ArrayList<>();
        List<ScanItem> subItems;
        ItemType[] itemTypes = ItemType.values();
        for (int i = 0; i < itemTypes.length; i++) {
            if (itemTypes[i] == ItemType.TITLE) {
                continue;
            }
            subItems = query(itemTypes[i]);
            if (subItems == null || subItems.size() <= 0) {
                continue;
            }
            ScanItem titleItem = new ScanItem();
            if (itemTypes[i] == ItemType.CACHE) {
                titleItem.name = "缓存";
            } else if (itemTypes[i] == ItemType.APKFILE) {
                titleItem.name = "安装包";
            } else if (itemTypes[i] == ItemType.REMAIN) {
                titleItem.name = "残留文件";
            }
            titleItem.type = ItemType.TITLE;
            titleItem.status = subItems.size();
            list.add(titleItem);
            list.addAll(subItems);
        }
        return list;
    }
}
