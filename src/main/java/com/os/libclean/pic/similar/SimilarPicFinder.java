/*
 * Finds bursts of near-duplicate gallery photos and reports them as SimilarGroups. startScan runs
 * findSimilar on TaskRunner, and loadPhotos supplies EXIF-timed JPEG and PNG images, newest first.
 * Neighbouring photos no more than five minutes apart form runs, and within each run photos are
 * chained by perceptual hash; each chain of two or more becomes a group with a best photo. Hash
 * and sharpness values are written through PrefsUtil and, when present in the map loaded at scan
 * start, used instead of decoding. Callbacks get each group as it appears and then onFinish.
 */
package com.os.libclean.pic.similar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syridor.live.support.AppContext;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimilarPicFinder {
    /**
     * 5 × 60 × 1000 = 300,000 ms. A larger gap between neighbouring photos starts a new run.
     */
    private static final long TIME_WINDOW_MS = 5 * 60 * 1000L;//时间窗口，拍摄时间差值大于该值则视为不同系列
    private PerceptualHasher hasher = new PerceptualHasher();
    /**
     * The same list object is handed to callbacks and reused by each scan after clear(), so
     * holders see it change.
     */
    private List<SimilarGroup> results;
    private static SimilarPicFinder instance;
    private boolean scanning = false;
    private boolean finished = false;
    private static final String DCIM_FOLDER = "DCIM";
    private List<ScanCallback> callbacks = new ArrayList<>();

    /**
     * Maps the first (newest) photo of each time run to that run's photos. Only runs of at least
     * two photos get an entry.
     */
    private LinkedHashMap<BitmapBO, List<BitmapBO>> groups;
    private HashMap<String, String> hashCache;
    private static final String SIMILAR_PIC_SP_KEY = "key_spname_similar_pic";


    private SimilarPicFinder() {

    }

    /**
     * Returns the BitmapBO's own bits if they are already set. An empty path gives 64 zeros, which
     * are not stored. Otherwise cached strings are used when both the hash and the sharpness are
     * present; failing that, the file is decoded, shrunk to 16x16 and hashed.
     */
    private int[] computeHash(BitmapBO bitmapInfo) {
        if (bitmapInfo == null) {
            return null;
        }

        int[] mBits = bitmapInfo.getHashBits();
        if ((mBits != null && mBits.length > 0)) {
            return mBits;
        }

        String filePath = bitmapInfo.filePath;
        mBits = new int[64];
        if (TextUtils.isEmpty(filePath)) {
            return mBits;
        }

        String hashValue = hashCache.get(filePath);
        double def = 0;

        if (hashCache != null && !TextUtils.isEmpty(hashValue) && hashCache.containsKey(filePath + "definition")) { // 说明已经之前已经计算过文件的hash值
            final String finalV = hashCache.get(filePath + "definition");
            final char[] chars = hashValue.toCharArray();
            // Each character of the cached hash string is parsed as one digit.
            for (int j = 0; j < chars.length; j++) {
                mBits[j] = Integer.parseInt("" + chars[j]);
            }

            try {
                def = Double.parseDouble(finalV);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            final Bitmap bmp = hasher.decodeSampled(filePath);
            int[] hashBits = null;
            if (bmp != null) {
                Bitmap b1 = hasher.scaleDown(bmp);
                hashBits = hasher.computeDctHash(b1);
                def = hasher.computeSharpness(b1);
            }
            // A failed decode gives 64 threes, which differ from any 0/1 hash in all 64 places, so
            // the photo never matches a normally hashed one. Nothing is stored, so the next call
            // decodes again.
            if (hashBits == null) {
                for (int i = 0; i < 64; i++) {
                    mBits[i] = 3;
                }
                return mBits;
            } else {
                mBits = hashBits;
            }
        }

        // The hash is stored as a digit string such as "0110..." and the sharpness as its decimal
        // text. Both are then set on the BitmapBO, so later calls return at the first check.
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mBits.length; i++) {
            sb.append(mBits[i]);
        }

        // 记住Hash值
        PrefsUtil.putString(filePath, sb.toString());
        // 记住清晰度值
        PrefsUtil.putString(filePath + "definition", String.valueOf(def));

        bitmapInfo.setHashBits(mBits);
        bitmapInfo.setScore(def);

        return mBits;
    }

    /**
     * 同时获取相似组
     */
    private void findSimilar() {
        final List<BitmapBO> photos = loadPhotos();
        // With fewer than two usable photos the scan ends at once: onFinish fires, but callbacks
        // are kept and earlier results are left as they were.
        if (photos == null || photos.size() < 2) {
            notifyFinish();
            return;
        }

        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList<>();
        }

        // spName, 用于存放bitmapFilePath 和 hash值。
        hashCache = PrefsUtil.getStringMap(SIMILAR_PIC_SP_KEY); // 获取之前计算并保存到sp中的 key: filePath  value: Hash
        PrefsUtil.remove(SIMILAR_PIC_SP_KEY);
        groups = new LinkedHashMap<>();

        // prevT moves to each photo in turn, so the gap is measured between neighbours. Times
        // 10:08, 10:04 and 10:00 give two 4-minute gaps and one run, though the run spans 8
        // minutes.
        BitmapBO prev = photos.get(0); // 第一个bitmap
        long prevT = prev.lastModified;
        for (int i = 1; i < photos.size(); i++) {
            BitmapBO cur = photos.get(i);
            long t = cur.lastModified;
            // 创建照相组的核心判断，时间间隔是否超过指定时间。
            if (Math.abs(prevT - t) > TIME_WINDOW_MS) {
                // 该组后面的图片与prev的时间差大于指定时间，则对cur及以后的图片再次新建分组
                prev = cur;
            } else {
                if (groups.containsKey(prev)) {
                    List<BitmapBO> photoBOList = groups.get(prev);
                    if (photoBOList != null) {
                        photoBOList.add(cur); // 该组后面的图片与prev的时间差不大于指定时间，则将该图片加入上一组
                    }
                } else {
                    final List<BitmapBO> list = new ArrayList<>();
                    list.add(prev);
                    list.add(cur);
                    groups.put(prev, list);
                }
            }
            prevT = t;
        }

        for (Iterator<Map.Entry<BitmapBO, List<BitmapBO>>> iter = groups.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<BitmapBO, List<BitmapBO>> entry = iter.next();
            final BitmapBO key = entry.getKey();
            List<BitmapBO> photoBOList = groups.get(key);
            if (photoBOList == null || photoBOList.size() < 2) {
                continue;
            }
            //照片列表
            final List<BitmapBO> list = photoBOList;
            //存放是否已经被分组过
            final boolean[] processed = new boolean[list.size()];
            // Photos already pulled into an earlier group in this run are skipped as seeds.
            for (int i = 0; i < list.size(); i++) {
                if (processed[i]) {
                    continue;
                }
                BitmapBO p1 = list.get(i);
                int[] hash1 = computeHash(p1);
                if (hash1 == null) continue;

                //组对象
                final SimilarGroup group = new SimilarGroup();

                //组里面的照片
                ArrayList<BitmapBO> p = new ArrayList<BitmapBO>();
                // 分到某一组里面的照片总大小
                long gSize = 0;
                gSize += p1.size;
                p.add(p1);
                for (int j = i + 1; j < list.size(); j++) {
                    if (processed[j]) continue;
                    BitmapBO p2 = list.get(j);
                    int[] hash2 = computeHash(p2);
                    long t1 = p1.lastModified;
                    long t2 = p2.lastModified;
                    if (hash2 == null)
                        continue;
                    // A match moves p1 and hash1 to the new member, so the next candidate is
                    // compared with the most recent member. A~B and B~C group A, B and C even if A
                    // and C differ.
                    if (hasher.isSimilar(hash1, hash2, t1 - t2)) {
                        processed[j] = true; // 被分到一组里面的照片，我们需要标识一下
                        hash1 = hash2;
                        p1 = p2;
                        gSize += p2.size;
                        p.add(p2);
                    }
                }
                // Single photos are dropped. The best photo by pickBetter (sharpness, then size)
                // is flagged, and the group is dated by its first, newest, photo.
                if (p.size() >= 2) {
                    BitmapBO bestPhoto = null;
                    for (int ii = 0; ii < p.size(); ii++) {
                        BitmapBO po = p.get(ii);
                        if (null == bestPhoto) {
                            bestPhoto = po;
                        } else {
                            bestPhoto = bestPhoto.pickBetter(po);
                        }
                    }
                    group.setTotalSize(gSize); // 组内照片大小总和
                    group.setPhotos(p); // 映射组里面的相似照片
                    group.setTimeMillis(p.get(0).lastModified);
                    bestPhoto.setBestPic(true);
                    results.add(group); // 将该分组加入结果
                    // Each callback gets the whole results list so far plus the new group, from
                    // inside the scan task.
                    for (ScanCallback callback : callbacks) {
                        if (callback != null) {
                            callback.onSimilarGroupFound(results, group);
                        }
                    }
                }
            }
        }
        // Callbacks are dropped after a complete scan, so callers must add them again before the
        // next one.
        notifyFinish();
        clearCallbacks();
    }


    /**
     * Lazily creates the single instance under a class lock.
     */
    public static SimilarPicFinder getInstance() {
        if (instance == null) {
            synchronized (SimilarPicFinder.class) {
                if (instance == null) {
                    instance = new SimilarPicFinder();
                }
            }
        }
        return instance;
    }


    // 从媒体库读取相册图片，按拍摄时间倒序排列
    private List<BitmapBO> loadPhotos() {
        ArrayList<BitmapBO> imgList = new ArrayList<>();
        Context context = AppContext.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The query orders by DATE_TAKEN, but the list is re-sorted below by EXIF time, which
            // becomes lastModified.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_TAKEN);
            if (cursor == null) return null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                long lastModified = PerceptualHasher.getExifTimeMillis(path);
                // Skips photos without a readable EXIF time, photos without a path, and photos
                // whose path contains neither "DCIM" nor "photo" (the match is case-sensitive).
                if (0 == lastModified) continue;
                if (path == null) continue;
                if (!path.contains("DCIM") && !path.contains("photo")) continue;
                BitmapBO photo = new BitmapBO();
                photo.filePath = path;
                photo.size = size;
                photo.lastModified = lastModified;
                imgList.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fewer than two photos returns null, which findSimilar treats like an empty scan.
        if (imgList.size() < 2) {
            return null;
        }
        Collections.sort(imgList, new Comparator<BitmapBO>() {
            public int compare(BitmapBO o1, BitmapBO o2) {
                // Newest first by EXIF time, with nulls last.
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                long l1 = o1.lastModified;
                long l2 = o2.lastModified;
                return ((Long) l2).compareTo(l1);
            }
        });
        return imgList;
    }


    private void notifyFinish() {
        // finished stays true from here on, which stops ensureScanned from scanning again.
        scanning = false;
        finished = true;
        for (ScanCallback callback : callbacks) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void clearCallbacks() {
        if (null != callbacks) {
            callbacks.clear();
        }
    }

    public List<SimilarGroup> getResults() {
        return results;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void ensureScanned() {
        // Starts a scan only if none has finished. finished is never reset to false.
        if (!finished) {
            startScan();
        }
    }

    public void startScan() {
        if (isScanning()) return;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // scanning is set here, inside the task, and cleared by notifyFinish at the end of
                // findSimilar.
                if (isScanning()) return;
                scanning = true;
                findSimilar();

            }
        });
    }

    public void clearResults() {
        // Clears the shared list before dropping it, so callbacks that kept the list see it empty.
        if (results != null) {
            results.clear();
            results = null;
        }
    }

    public void addCallback(ScanCallback callback) {
        callbacks.add(callback);
    }

    public interface ScanCallback {
        void onFinish();

        void onSimilarGroupFound(List<SimilarGroup> groups, SimilarGroup newGroup);
    }
}
