/*
 * Reads and writes the whole works list at once: loadWorks parses the stored array, saveWorks
 * serialises the list back, and clearWorks removes the key.
 */
package com.syridor.template.works;

import android.text.TextUtils;

import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The saved list of works, kept as a JSON array in the default preferences.
 */
final class WorkStorage {

    private static final String KEY_WORKS = "my_works_list";

    private WorkStorage() {
    }

    static List<WorkInfo> loadWorks() {
        String json = PrefsUtil.getString(KEY_WORKS, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<WorkInfo> list = JsonUtils.fromJsonList(json, WorkInfo.class);
        // Always returns a non-null list, which is empty when nothing is stored or the parser
        // returns null.
        return list == null ? new ArrayList<>() : list;
    }

    static void saveWorks(List<WorkInfo> works) {
        // An empty list removes the key, so the next load takes the empty-string branch.
        if (works == null || works.isEmpty()) {
            clearWorks();
            return;
        }
        PrefsUtil.putString(KEY_WORKS, JsonUtils.toJson(works));
    }

    static void clearWorks() {
        PrefsUtil.remove(KEY_WORKS);
    }

    /** A title for a work saved without one, from the time it is saved: 作品 12-14 20:30. */
    static String generateTitle() {
        // The fixed locale keeps the digits the same on every device, and a new formatter per call
        // avoids sharing a SimpleDateFormat, which is not thread-safe.
        return "作品 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
