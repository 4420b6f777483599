/*
 * Reads picture and video rows and their folders from MediaStore through the ContentResolver and
 * turns them into MediaEntity and BucketEntity objects. queryImages and queryVideos build a column
 * list, an optional BUCKET_ID filter and a page window ordered by DATE_TAKEN descending. They
 * query with a Bundle from buildQueryArgs on Android R and above, or with LIMIT/OFFSET appended to
 * the sort order before that, then convert each row with buildImageEntity or buildVideoEntity. The
 * string form of Integer.MIN_VALUE is the bucket id meaning all folders: queryBuckets puts it
 * first, and the query methods skip the folder filter for it.
 */
package com.syridor.live.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.syridor.media.entity.BucketEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.ve.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MediaLoader {

    /**
     * Returns null for rows that cannot be shown: an empty path, a non-positive size, a file no
     * longer on disk, or a non-positive width or height; queryImages drops those nulls. The path
     * and size checks run first, so most columns are never read for rows rejected there.
     */
    @Nullable
    private static MediaEntity buildImageEntity(Context context, Cursor data) {

        long size = data.getLong(data.getColumnIndex(MediaStore.Images.Media.SIZE));
        String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
        if (TextUtils.isEmpty(path) || size <= 0 || !new File(path).exists()) {
            return null;
        }
        long id = data.getLong(data.getColumnIndex(MediaStore.Images.Media._ID));
        String title = data.getString(data.getColumnIndex(MediaStore.Images.Media.TITLE));
        String bucketId = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String type = data.getString(data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        long createDate = data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        long modifiedDate = data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        MediaEntity entity = new MediaEntity();
        entity.setImage(true);
        entity.setId(id);
        entity.setTitle(title);
        entity.setOriginalPath(path);
        entity.setBucketId(bucketId);
        entity.setBucketDisplayName(bucketName);
        entity.setMimeType(type);
        entity.setCreateDate(createDate);
        entity.setModifiedDate(modifiedDate);

        int width = data.getInt(data.getColumnIndex(MediaStore.Images.Media.WIDTH));
        int height = data.getInt(data.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        // The dimension check comes after the shared fields are set, and a rejected row's partly
        // filled entity is simply discarded.
        if (width <= 0 || height <= 0) {
            return null;
        }

        entity.setWidth(width);
        entity.setHeight(height);
        entity.setLatitude(data.getDouble(data.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
        entity.setLongitude(data.getDouble(data.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
        entity.setOrientation(data.getInt(data.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
        // Length reads the same byte-size column tested at the top, so it is positive for any
        // entity returned.
        entity.setLength(data.getLong(data.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        return entity;
    }


    /**
     * Passing the all-folders sentinel as the bucket id pages through videos from every folder.
     */
    public static List<MediaEntity> listVideos(Context context, int pageNum, int pageSize) {
        return queryVideos(context, String.valueOf(Integer.MIN_VALUE), pageNum, pageSize);
    }

    public static List<MediaEntity> queryImages(Context context, String bucketId, int pageNum, int pageSize) {
        // Despite its name, limit is the row offset: pageNum 1 gives offset 0, so pageNum 3 with
        // pageSize 20 skips 40 rows and returns rows 41 to 60.
        int limit = (pageNum - 1) * pageSize;
        List<MediaEntity> datas = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        List<String> projection = new ArrayList<>();
        projection.add(MediaStore.Images.Media._ID);
        projection.add(MediaStore.Images.Media.TITLE);
        projection.add(MediaStore.Images.Media.DATA);
        projection.add(MediaStore.Images.Media.BUCKET_ID);
        projection.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        projection.add(MediaStore.Images.Media.MIME_TYPE);
        projection.add(MediaStore.Images.Media.DATE_ADDED);
        projection.add(MediaStore.Images.Media.DATE_MODIFIED);
        projection.add(MediaStore.Images.Media.LATITUDE);
        projection.add(MediaStore.Images.Media.LONGITUDE);
        projection.add(MediaStore.Images.Media.ORIENTATION);
        projection.add(MediaStore.Images.Media.SIZE);
        // Width and height are requested only on Jelly Bean and later, where MediaStore exposes
        // them as columns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            projection.add(MediaStore.Images.Media.WIDTH);
            projection.add(MediaStore.Images.Media.HEIGHT);
        }
        // Any id other than the sentinel, including one taken from queryBuckets, restricts rows to
        // that folder; the id is bound as a selection argument rather than joined into the SQL
        // text.
        boolean hasBucket = !TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE));//是否按文件夹过滤
        String bucketSelection = null;
        String[] bucketSelectionArgs = null;
        if (hasBucket) {
            bucketSelection = MediaStore.Images.Media.BUCKET_ID + "=?";
            bucketSelectionArgs = new String[]{bucketId};
        }
        Cursor data;
        // On Android R and above, paging goes into the Bundle; buildQueryArgs takes the limit
        // before the offset, matching pageSize then limit here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = MediaLoader.buildQueryArgs(bucketSelection, bucketSelectionArgs,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC", pageSize, limit);
            data = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toArray(new String[0]), queryArgs, null);
        } else {
            // The older query overload has no limit parameter, so the paging clause rides on the
            // end of the sort order text, ending for example in DESC LIMIT 20 OFFSET 40.
            data = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toArray(new String[0]),
                    bucketSelection, bucketSelectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT " + pageSize + " OFFSET " + limit);
        }
        // A null or empty cursor leaves the list empty; otherwise the do-while starts on the first
        // row and visits each row once.
        if (null != data && data.getCount() > 0) {
            data.moveToFirst();
            do {
                MediaEntity entity = buildImageEntity(context, data);
                if (null != entity) {
                    datas.add(entity);
                }
            } while (data.moveToNext());
        }
        if (null != data && !data.isClosed()) {
            data.close();
        }
        return datas;
    }


    /**
     * Unlike buildImageEntity, this never returns null and never checks the file, so every video
     * row becomes an entity even when its dimensions are missing.
     */
    private static MediaEntity buildVideoEntity(Context context, Cursor data) {
        MediaEntity entity = new MediaEntity();
        entity.setImage(false);
        long id = data.getLong(data.getColumnIndex(MediaStore.Video.Media._ID));
        entity.setId(id);
        long duration = data.getLong(data.getColumnIndex(MediaStore.Video.Media.DURATION));
        entity.setDuration(duration);
        entity.setTitle(data.getString(data.getColumnIndex(MediaStore.Video.Media.TITLE)));

        String originalPath = data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA));
        entity.setOriginalPath(originalPath);
        entity.setBucketId(data.getString(data.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        entity.setBucketDisplayName(data.getString(data.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        entity.setMimeType(data.getString(data.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        entity.setCreateDate(data.getLong(data.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
        entity.setModifiedDate(data.getLong(data.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
        entity.setLength(data.getLong(data.getColumnIndex(MediaStore.MediaColumns.SIZE)));

        // size holds the height, not a byte count; width and height both stay 0 if no source
        // supplies them.
        int size = 0;
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            width = data.getInt(data.getColumnIndex(MediaStore.Video.Media.WIDTH));
            size = data.getInt(data.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        } else {
            // Before Jelly Bean the dimensions come from the file's EXIF tags; an IOException
            // leaves both at 0.
            try {
                androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(originalPath);
                width = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_IMAGE_WIDTH, 0);
                size = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_IMAGE_LENGTH, 0);
            } catch (IOException ignored) {
            }
        }

        entity.setWidth(width);
        entity.setHeight(size);

        entity.setLatitude(data.getDouble(data.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
        entity.setLongitude(data.getDouble(data.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
        return entity;
    }


    /**
     * Uses the same paging, folder filter and query path as queryImages, with DURATION added and
     * ORIENTATION left out of the columns.
     */
    public static List<MediaEntity> queryVideos(Context context, String bucketId, int pageNum, int pageSize) {
        int limit = (pageNum - 1) * pageSize;
        List<MediaEntity> datas = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        List<String> projection = new ArrayList<>();
        projection.add(MediaStore.Video.Media._ID);
        projection.add(MediaStore.Video.Media.TITLE);
        projection.add(MediaStore.Video.Media.DATA);
        projection.add(MediaStore.Video.Media.DURATION);
        projection.add(MediaStore.Video.Media.BUCKET_ID);
        projection.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        projection.add(MediaStore.Video.Media.MIME_TYPE);
        projection.add(MediaStore.Video.Media.DATE_ADDED);
        projection.add(MediaStore.Video.Media.DATE_MODIFIED);
        projection.add(MediaStore.Video.Media.LATITUDE);
        projection.add(MediaStore.Video.Media.LONGITUDE);
        projection.add(MediaStore.Video.Media.SIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            projection.add(MediaStore.Video.Media.WIDTH);
            projection.add(MediaStore.Video.Media.HEIGHT);
        }
        boolean hasBucket = !TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE));//是否按文件夹过滤
        String bucketSelection = null;
        String[] bucketSelectionArgs = null;
        if (hasBucket) {
            bucketSelection = MediaStore.Video.Media.BUCKET_ID + "=?";
            bucketSelectionArgs = new String[]{bucketId};
        }
        Cursor data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = MediaLoader.buildQueryArgs(bucketSelection, bucketSelectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC", pageSize, limit);
            data = contentResolver.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection.toArray(new String[0]), queryArgs, null);
        } else {
            data = contentResolver.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection.toArray(new String[0]),
                    bucketSelection, bucketSelectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC LIMIT " + pageSize + " OFFSET " + limit);
        }

        if (null != data && data.getCount() > 0) {
            data.moveToFirst();
            do {
                // Every row is added, since buildVideoEntity has no rejection case.
                MediaEntity entity = MediaLoader.buildVideoEntity(context, data);
                datas.add(entity);
            } while (data.moveToNext());
        }
        if (null != data && !data.isClosed()) {
            data.close();
        }
        return datas;
    }

    /**
     * The sentinel bucket id pages through images from all folders.
     */
    public static List<MediaEntity> listImages(Context context, int pageNum, int pageSize) {
        return queryImages(context, String.valueOf(Integer.MIN_VALUE), pageNum, pageSize);
    }

    /**
     * Opens the file with MediaMetadataRetriever and parses its duration metadata, which that
     * class reports in milliseconds. Any failure, including a missing duration string that makes
     * parseLong throw, is printed and yields 0.
     */
    public static long getVideoDuration(String data) {
        try {
            android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
            mmr.setDataSource(data);
            String durationStr = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(durationStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Folder list for images, led by the all-images entry.
     */
    public static List<BucketEntity> listImageBuckets(Context context) {
        return queryBuckets(context, true);
    }


    /**
     * Packs SQL-style selection, sort and paging into the Bundle form used by the R query
     * overload. It returns null only when selection, arguments and sort order are all null, which
     * the shown callers never cause since they always pass a sort order. The limit entry is text,
     * so limit 20 with offset 40 is stored as "20 offset 40".
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private static Bundle buildQueryArgs(String selection, String[] selectionArgs, String sortOrder, int limit, int offset) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit + " offset " + offset);
        return queryArgs;
    }


    /**
     * Builds the folder list: first an all-media entry with the sentinel id, then one entry per
     * distinct folder found in a newest-first scan, each with a cover path and an item count.
     * Deduplication uses List.contains, so it depends on how BucketEntity defines equals. A failed
     * main query is swallowed, leaving only the all-media entry.
     */
    public static List<BucketEntity> queryBuckets(Context context, boolean queryImage) {
        List<BucketEntity> datas = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // Images also fetch ORIENTATION so each image folder entry can record it from its row.
        if (queryImage) {
            projection = new String[]{
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION
            };
        }
        // Entry that stands for all media, independent of folder
        BucketEntity bucketEntity = new BucketEntity();
        // This id equals the value the query methods treat as no folder filter, so choosing this
        // entry lists everything.
        bucketEntity.setBucketId(String.valueOf(Integer.MIN_VALUE));
        Uri contentUri;
        if (queryImage) {
            bucketEntity.setBucketName(context.getString(R.string.select_media_img));
            contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            bucketEntity.setBucketName(context.getString(R.string.select_media_video));
            contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        datas.add(bucketEntity);
        Cursor query = null;
        try {
            query = contentResolver.query(contentUri, projection, null, null, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
        } catch (Exception e) {
        }

        if (null != query && query.getCount() > 0) {
            query.moveToFirst();
            do {
                String bucketId;
                String path;
                BucketEntity entity = new BucketEntity();
                if (queryImage) {
                    bucketId = query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    entity.setBucketId(bucketId);
                    entity.setBucketName(query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                    entity.setOrientation(query.getInt(query.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                } else {
                    bucketId = query.getString(query.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    entity.setBucketId(bucketId);
                    entity.setBucketName(query.getString(query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                    path = query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA));
                }

                // With the newest-first sort, the first row's path becomes the all-media cover and
                // is never replaced.
                if (TextUtils.isEmpty(bucketEntity.getCover())) {
                    bucketEntity.setCover(path);
                }
                // When contains finds no equal entry, one extra query counts the rows with this
                // row's BUCKET_ID and this row's path becomes the cover; a null or empty count
                // cursor leaves the count unset.
                if (!datas.contains(entity)) {
                    Cursor cursor = contentResolver.query(contentUri,
                            projection,
                            MediaStore.Files.FileColumns.BUCKET_ID + "=?",
                            new String[]{bucketId},
                            null);
                    if (null != cursor && cursor.getCount() > 0) {
                        entity.setImageCount(cursor.getCount());
                    }
                    entity.setCover(path);
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                    datas.add(entity);
                }
            } while (query.moveToNext());
        }
        if (null != query && !query.isClosed()) {
            query.close();
        }
        return datas;
    }

    /**
     * Folder list for videos, led by the all-videos entry.
     */
    public static List<BucketEntity> listVideoBuckets(Context context) {
        return queryBuckets(context, false);
    }


}
