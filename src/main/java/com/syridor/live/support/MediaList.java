/*
 * Builds the slot model once, in the constructor. Each image or video asset becomes a LoadResult
 * that is added both to its group and to the flat list, paired with a MediaItem and announced to
 * the listener. Later, applyMediaList (also reached through process and replaceMedia) writes the
 * user's media into slots by flat index, and getReplaceableJson serializes the slots for
 * rendering. The flat list order ties positions, items and the written JSON together. release only
 * drops the listener, so the slots stay usable.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.util.Size;

import com.shixing.sxve.ui.EditPageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The model of an unzipped template folder: its frame rate and length (frames), its replaceable
 * media slots ({@link LoadResult}) gathered in asset groups numbered from 1, and the media the
 * user put into them. It reads the folder's config.json ("fps", "duration", "segmentCount" and
 * "assets": [{"type": "image"|"video", "group", "width", "height", "duration"}], one entry per
 * slot; other assets, such as text, take no slot); a missing key takes its default. An empty
 * path gives an empty, invalid model; an unreadable config throws.
 */
public class MediaList {
    /**
     * Cleared only for an empty path; a config error throws instead of clearing it.
     */
    public boolean valid = true;
    public int frameRate = 25;
    /**
     * The template's length in frames, also the default length of a slot that has no duration of
     * its own.
     */
    public int duration;
    public int segmentCount = 1;
    /**
     * The highest group number seen. Groups in between that got no slot are still counted, so
     * slots in groups 1 and 3 give 3.
     */
    public int groupCount;
    /** Index 0 is unused so that group i sits at index i. */
    public final List<List<LoadResult>> assetGroups = new ArrayList<>();
    private final List<LoadResult> list = new ArrayList<>();
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final String templatePath;
    private EditPageListener listener;

    public interface CompletionListener {
        void complete();
    }

    public MediaList(String templatePath, EditPageListener listener) {
        this.templatePath = templatePath;
        this.listener = listener;
        // The placeholder for index 0 is added before any early return, so group indexing holds
        // even for an invalid model.
        assetGroups.add(new ArrayList<>());
        if (TextUtils.isEmpty(templatePath)) {
            valid = false;
            return;
        }
        try {
            JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(templatePath, "config.json").toPath()), StandardCharsets.UTF_8));
            frameRate = config.optInt("fps", frameRate);
            duration = config.optInt("duration", 0);
            segmentCount = Math.max(1, config.optInt("segmentCount", 1));
            JSONArray assets = config.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                String type = asset.optString("type");
                // Skipped assets get no slot and no item, so slot indices count only the image and
                // video entries.
                if (!"image".equals(type) && !"video".equals(type)) {
                    continue;
                }
                LoadResult slot = new LoadResult(new Size(asset.optInt("width", 720), asset.optInt("height", 1280)),
                        asset.optInt("duration", duration));
                // A group below 1, or no group at all, goes to group 1. A higher group such as 4
                // first fills in empty lists up to index 4.
                int group = Math.max(1, asset.optInt("group", 1));
                while (assetGroups.size() <= group) {
                    assetGroups.add(new ArrayList<>());
                }
                assetGroups.get(group).add(slot);
                list.add(slot);
                MediaItem item = new MediaItem();
                item.setImage("image".equals(type));
                item.setLoadResult(slot);
                items.add(item);
                // Called during construction, before groupCount is set, so the listener sees each
                // slot as soon as it exists.
                if (listener != null) {
                    listener.onLoaded(slot);
                }
            }
            groupCount = assetGroups.size() - 1;
        } catch (Exception e) {
            // Any failure, from a missing file to a malformed entry, surfaces as one
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("template not readable: " + templatePath, e);
        }
    }

    /** The template's replaceable slots, in config order. */
    public List<LoadResult> getList() {
        return list;
    }

    /** One tray item per slot, carrying the slot it fills. */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    /**
     * Puts media.get(i) into the slot at positions.get(i) (both lists index-aligned), then calls
     * the listener.
     */
    public void applyMediaList(List<MediaItem> media, List<Integer> positions, CompletionListener completion) {
        // Stops at the shorter of the two lists; null lists skip straight to the completion call.
        for (int i = 0; media != null && positions != null && i < media.size() && i < positions.size(); i++) {
            int slot = positions.get(i);
            // Positions out of range are skipped without error.
            if (slot >= 0 && slot < list.size()) {
                MediaItem item = media.get(i);
                list.get(slot).process(item.getPath(), item.isMute(), item.getStartTime());
            }
        }
        if (completion != null) {
            // Runs on the caller's thread right after the loop, whether or not any slot was
            // filled.
            completion.complete();
        }
    }

    public void process(List<MediaItem> media, List<Integer> positions, CompletionListener completion) {
        applyMediaList(media, positions, completion);
    }

    public void replaceMedia(List<MediaItem> media, List<Integer> positions, CompletionListener completion) {
        applyMediaList(media, positions, completion);
    }

    /**
     * Writes the slots' current media as JSON into dir and returns that file's path, which the
     * renderer reads as the replacement list.
     */
    public String getReplaceableJson(String dir) {
        try {
            JSONArray array = new JSONArray();
            for (LoadResult slot : list) {
                JSONObject o = new JSONObject();
                // A slot without media is written with an empty path, so the array keeps one entry
                // per slot.
                o.put("path", slot.getPath() == null ? "" : slot.getPath());
                o.put("mute", slot.isMute());
                o.put("startTime", (double) slot.getStartTime());
                array.put(o);
            }
            JSONObject root = new JSONObject();
            root.put("template", templatePath);
            root.put("assets", array);
            File file = resolvePath(dir);
            // Creates dir if needed; the file is overwritten on each call.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string tells the caller the write failed; the stack trace is printed.
            return "";
        }
    }

    /** The replacement file's place inside dir. */
    public File resolvePath(String dir) {
        return new File(dir, "replace.json");
    }

    public void release() {
        listener = null;
    }
}
