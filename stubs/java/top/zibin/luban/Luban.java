/*
 * Stand-in for the Luban image compressor (top.zibin:Luban, served by no registry reachable here),
 * with the part of its API the app calls: Luban.with(context).load(path or file).get(), which
 * returns one compressed JPEG per loaded picture in the app's cache folder. It really compresses:
 * the picture is decoded with a power-of-two sample size so its long side is at most 1280 px
 * (unless ignoreBy lets a small file through unchanged) and written as JPEG at quality 80.
 * A file that can't be decoded is skipped, so the list may be shorter than what was loaded.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<File> sources = new ArrayList<>();
    private String targetDir;
    private int ignoreKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        if (path != null) {
            sources.add(new File(path));
        }
        return this;
    }

    public Luban load(File file) {
        if (file != null) {
            sources.add(file);
        }
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (File f : sources) {
            File c = compress(f);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    private File compress(File src) throws IOException {
        if (!src.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        if (src.length() <= ignoreKb * 1024L && Math.max(bounds.outWidth, bounds.outHeight) <= MAX_SIDE) {
            return src;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        if (bitmap == null) {
            return null;
        }
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
