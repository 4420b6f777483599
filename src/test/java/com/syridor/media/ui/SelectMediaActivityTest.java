/*
 * Runs SelectMediaActivity against TestMediaProvider, installed under the MediaStore authority, so
 * the gallery loads the rows that insertImage adds. Shared helpers poll the main looper until the
 * first page's adapter exists, force a fixed layout so view holders get bound, and find an item's
 * select mark by adapter position. One test opens the picker with several pages and checks the
 * newest-first order and the visible tabs. The other limits picking to one photo and checks the
 * tray and the refusal tip.
 */
package com.syridor.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syridor.effect.entity.MediaEntity;
import com.syridor.live.support.MediaAdapter;
import com.syridor.live.support.TipsDialog;
import com.syridor.ve.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * V1: the gallery picker, opened with the extras TemplateDetailViewModel passes when there is no
 * template, lists the photos the device's MediaStore holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {

    /**
     * The device's media provider for this test (Robolectric has none): one SQLite table per
     * collection, answering selection, sort order and the paging limit.
     */
    public static class TestMediaProvider extends ContentProvider {
        /**
         * Both tables share this column set. A projection that names a column not listed here
         * makes SQLite reject the query.
         */
        private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT, "
                + "bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, "
                + "datetaken INTEGER, latitude REAL, longitude REAL, orientation INTEGER, _size INTEGER, width INTEGER, "
                + "height INTEGER, duration INTEGER";
        /**
         * Created in onCreate; each provider instance owns its own database.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider starts empty and its rows
            // last only as long as the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
            db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
            return true;
        }

        /**
         * A URI with a video path segment goes to the video table; every other URI goes to images.
         */
        private static String table(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // A null Bundle is replaced by the empty one so the key lookups below return null
            // instead of throwing.
            Bundle a = args == null ? Bundle.EMPTY : args;
            // the picker pages with "<count> offset <offset>"; SQLite's form is "<offset>,<count>"
            String limit = a.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            // For example, "20 offset 40" splits into "20 " and " 40" and becomes "40,20". A limit
            // without the word offset passes through unchanged.
            if (limit != null && limit.contains("offset")) {
                String[] parts = limit.split("offset");
                limit = parts[1].trim() + "," + parts[0].trim();
            }
            // Selection, its arguments and sort order come from the Bundle's SQL keys. Grouping
            // and having are always null.
            return db.query(table(uri), projection, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                    a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The five-argument form passes no limit, so it returns every matching row.
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection URI with the new row id from insert appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh provider is installed before each test, so rows never carry over from one test
        // to the next.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a 2048-byte file and inserts an image row for it in bucket Camera with id 1, sized
     * 720 by 1280. It returns the file path that the adapter's entities are compared against.
     */
    public static String insertImage(String name, long dateTaken) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, 720);
        values.put(MediaStore.Images.Media.HEIGHT, 1280);
        values.put(MediaStore.Images.Media.BUCKET_ID, "1");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so 1_700_000_100_000 ms is
        // stored as 1_700_000_100.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the first page's grid has an adapter (the load runs on IO). */
    public static RecyclerView awaitGrid(SelectMediaActivity activity) throws InterruptedException {
        // Up to 100 rounds of idling plus a 50 ms sleep, roughly five seconds, because the load
        // runs off the main thread and posts its result back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first page's fragment is looked up by the tag f0. Once it has a media adapter,
            // the first load has delivered.
            MediaFragment page = (MediaFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
            if (page != null && page.getMediaAdapter() != null) {
                return page.getView().findViewById(R.id.media_recycleView);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the media page never loaded");
    }

    /**
     * Pending main-thread work runs first. The grid is then measured and laid out at a fixed 1080
     * by 1920, because view holders exist only after a layout.
     */
    public static void layOut(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs force these sizes whatever the layout parameters ask for.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    /**
     * Call this only after layOut: findViewHolderForAdapterPosition returns null for a position
     * that is not bound.
     */
    public static View mark(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_item_select);
    }

    @Test
    public void galleryListsTheDevicesPhotos() throws Exception {
        // Two photos 100 seconds apart; the later one must be listed first.
        String older = insertImage("older.jpg", 1_700_000_000_000L);
        String newer = insertImage("newer.jpg", 1_700_000_100_000L);

        // MediaType 0 with a limit of 9 opens the picker with the several pages that the tab check
        // relies on.
        Bundle extras = new Bundle();
        extras.putString("galleryTips", "最多选择9个素材");
        extras.putInt("limitMediaCount", 9);
        extras.putInt("MediaType", 0);
        Intent intent = new Intent(context, SelectMediaActivity.class).putExtras(extras);
        SelectMediaActivity activity = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup().get();

        RecyclerView grid = awaitGrid(activity);
        List<String> shown = new ArrayList<>();
        for (MediaEntity entity : ((MediaAdapter) grid.getAdapter()).getMediaEntities()) {
            shown.add(entity.getOriginalPath());
        }
        // newest first, as the picker sorts them
        assertEquals(List.of(newer, older), shown);
        layOut(grid);
        // Once laid out, both rows are bound as children, so the grid holds exactly the two
        // inserted photos.
        assertEquals(2, grid.getChildCount());
        // the "all" page has an image page and a video page beside it, so the tabs show
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magicIndicator).getVisibility());
    }

    @Test
    public void pickingAPhotoShowsTheTrayAndRefusesPastTheLimit() throws Exception {
        insertImage("a.jpg", 1_700_000_000_000L);
        insertImage("b.jpg", 1_700_000_100_000L);

        Bundle extras = new Bundle();
        // A limit of one with MediaType 2 gives a single photos page.
        extras.putInt("limitMediaCount", 1);
        extras.putInt("MediaType", 2);
        Intent intent = new Intent(context, SelectMediaActivity.class).putExtras(extras);
        SelectMediaActivity activity = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup().get();

        RecyclerView grid = awaitGrid(activity);
        layOut(grid);
        // photos only: a single page, no tabs, and no tray until something is picked
        assertEquals(View.GONE, activity.findViewById(R.id.magicIndicator).getVisibility());
        View bottomMenu = activity.findViewById(R.id.bottom_menu);
        assertEquals(View.GONE, bottomMenu.getVisibility());

        // Tapping the first photo's select mark picks it, which shows the tray.
        mark(grid, 0).performClick();
        layOut(grid);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        assertTrue(mark(grid, 0).isSelected());

        // the limit is one: a second photo is refused with a tip and stays unmarked
        mark(grid, 1).performClick();
        layOut(grid);
        assertFalse(mark(grid, 1).isSelected());
        // ShadowDialog tracks the last dialog shown, and the refusal must be a TipsDialog that is
        // still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
