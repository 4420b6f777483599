/*
 * Base of a template page layer. The constructor keeps the template folder, the edit listener and
 * the media size, and decodes the layer's optional background and foreground images from its ui
 * JSON. Subclasses draw, hit-test, serialize and release themselves. The bitmaps are loaded in the
 * constructor, so they are ready before the first draw, and either may be null.
 */
package com.syridor.live.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;

import com.shixing.sxve.ui.EditPageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One editable layer of a template page. From its "ui" JSON it loads the optional "background" and
 * "foreground" images (file names inside the template folder) that sit under and over the layer's
 * own content.
 */
public abstract class BaseOverlay {
    protected final String templateDir;
    protected final EditPageListener editPageListener;
    protected final MediaSize mediaSize;
    protected Bitmap backgroundBitmap;
    protected Bitmap foregroundBitmap;

    protected BaseOverlay(String templateDir, JSONObject ui, EditPageListener editPageListener, MediaSize mediaSize) {
        this.templateDir = templateDir;
        this.editPageListener = editPageListener;
        this.mediaSize = mediaSize;
        // A missing "background" or "foreground" key yields no bitmap.
        backgroundBitmap = loadBitmap(ui.optString("background"));
        foregroundBitmap = loadBitmap(ui.optString("foreground"));
    }

    private Bitmap loadBitmap(String name) {
        // With no file name or no template folder the bitmap stays null, and drawing code must
        // allow for that.
        if (TextUtils.isEmpty(name) || templateDir == null) {
            return null;
        }
        File file = new File(templateDir, name);
        // A missing file gives null, and so does a file that decodeFile cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Reads an [x, y, width, height] array. */
    protected static int[] parseArea(JSONArray array) throws JSONException {
        int[] area = new int[4];
        // Reads at most four entries and stops early on a shorter array, leaving the rest at 0:
        // [10, 20] gives {10, 20, 0, 0}. A non-numeric entry makes getInt throw JSONException.
        for (int i = 0; i < 4 && i < array.length(); i++) {
            area[i] = array.getInt(i);
        }
        return area;
    }

    public abstract void draw(Canvas canvas, int index);

    public abstract boolean contains(PointF point);

    public abstract JSONObject buildJson(String dstDir) throws JSONException;

    public abstract void setGroupModel(GroupModel groupModel);

    public abstract void release();
}
