/*
 * Shows a set of images full screen in a swipeable pager and lets the user open, delete or set the
 * shown image as wallpaper. The intent's source code picks the list: sources 1 and 2 ask a cache
 * helper for CacheMetadata entries by type and mode, and source 3 reads one media folder's
 * FileInfo entries. Both kinds go into the mixed displayItems list, so every per-page helper
 * branches on the entry's class. Page changes update currentPosition, which the bottom-bar actions
 * then use. onCreate must call initView, setListeners and loadIntentData in that order, since each
 * step uses views or listeners set by the one before.
 */
package com.ralrobex.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.util.AppUtils;
import com.ralrobex.util.EmptyUtils;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.ExternalCacheHelper;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.ImagePagerAdapter;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.DateStamp;
import com.syridor.live.support.CacheCleaner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileBigImageActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_MODE_NAME = "key_mode_name";
    /**
     * 读取图片的来源
     */
    public static final String KEY_FROM = "key_from";
    public static final int FROM_SOURCE_1 = 1;
    public static final int FROM_SOURCE_2 = FROM_SOURCE_1 + 1;
    public static final int FROM_SOURCE_3 = FROM_SOURCE_2 + 1;
    public static final String KEY_FILE_TYPE = "key_file_type";
    /**
     * Zero matches no source case in loadIntentData, so the pager then gets an empty list.
     */
    private int fromSource = 0;
    /**
     * Index into displayItems of the page on screen; set from the intent, by page selection and
     * after a delete.
     */
    private int currentPosition;
    private TextView pagePositionView;
    private TextView picNameView;
    private TextView picDescriptionView;
    private ViewPager viewPager;
    private View bottomBar;
    private View topBar;
    private ImagePagerAdapter pagerAdapter;
    private ImagePagerAdapter.OnChangeListener visibilityListener;
    /**
     * Holds CacheMetadata or FileInfo entries in pager order; it is the list handed to the pager
     * adapter, so it must be changed before notifyDataSetChanged.
     */
    private ArrayList<Object> displayItems = new ArrayList<>();
    /**
     * Kept so a delete can flag the matching entry in the list the cache helper returned.
     */
    private List<CacheMetadata> fileInfoList;
    private List<FileInfo> imageInfoList;
    /**
     * -1 means not measured yet; decodeWallpaperBitmap measures on first use.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * One-based counter for the title, e.g. position 2 of 5 items gives "3/5"; a position past the
     * end gives an empty string.
     */
    private String getPageIndexText(int position) {
        if (displayItems != null && position + 1 <= displayItems.size()) {
            return (position + 1) + "/" + displayItems.size();
        }
        return "";
    }

    private void showToast(String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    /**
     * Only FileInfo entries carry a folder name; for CacheMetadata the folder stays empty.
     */
    private void openFile(int position) {
        if (displayItems == null || displayItems.size() <= position) {
            return;
        }
        Object data = displayItems.get(position);
        String path = "";
        String folderPath = "";
        if (data instanceof FileInfo) {
            FileInfo info = (FileInfo) data;
            path = info.path;
            folderPath = info.folderName;
        } else if (data instanceof CacheMetadata) {
            path = ((CacheMetadata) data).filePath;
        }
        FileBrowserUtils.openFileWithViewer(this, path, folderPath);
    }

    private void updatePageInfo(int position) {
        pagePositionView.setText(getPageIndexText(position));
        picNameView.setText(getFileNameAt(position));
        picDescriptionView.setText(getFileInfoText(position));
    }

    /**
     * Returns early when currentPosition is past the end, so no dialog appears for a stale index;
     * the count only fills the confirmation text.
     */
    private void confirmDelete(int count) {
        if (displayItems == null || currentPosition >= displayItems.size()) {
            return;
        }
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
        dialog.setContent(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(count))));
        dialog.setOnDeleteListener(new ConfirmDeleteDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Runs only after the user confirms in the dialog.
                deleteCurrentFile();
            }
        });
        dialog.show();
    }

    private void setListeners() {
        findViewById(R.id.tv_bottom_open).setOnClickListener(this);
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        // A tap on the pager shows or hides both bars together, keyed on the top bar's state.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the update so open, delete and wallpaper act on the page now
                // shown.
                currentPosition = position;
                updatePageInfo(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Finds the first entry in fileInfoList with the same file path and sets its pinned flag;
     * entries are matched by path, not identity, and a null or empty path does nothing.
     */
    private void markFileDeleted(CacheMetadata info) {
        if (fileInfoList == null || info == null || TextUtils.isEmpty(info.filePath)) {
            return;
        }
        for (CacheMetadata item : fileInfoList) {
            if (item != null && info.filePath.equals(item.filePath)) {
                item.pinned = true;
                break;
            }
        }
    }

    /**
     * Reads the default display's size in pixels, used as the target size for decoding the
     * wallpaper.
     */
    private void loadScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initView() {
        viewPager = findViewById(R.id.vp_viewpager);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);

        pagePositionView = findViewById(R.id.tv_page_position);
        picNameView = findViewById(R.id.tv_pic_name);
        picDescriptionView = findViewById(R.id.tv_pic_description);
        // Same toggle as the pager tap, given to the adapter so taps on a page view also show or
        // hide the bars.
        visibilityListener = new ImagePagerAdapter.OnChangeListener() {
            @Override
            public void onChange() {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Decodes in two passes: the first with inJustDecodeBounds only reads the image size, which
     * computeSampleSize uses against the screen size to pick a scale-down factor, and the second
     * decodes the pixels at that factor. The result comes from FileBrowserUtils.setWallpaper,
     * where 1 means success.
     */
    private int decodeWallpaperBitmap(String path) {
        if (screenWidth == -1 || screenHeight == -1) {
            loadScreenSize();
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        option.inDither = false;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, option);
        option.inSampleSize = AppUtils.computeSampleSize(option, screenWidth, screenHeight);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        return FileBrowserUtils.setWallpaper(this, null, bitmap, true);
    }

    private void setAsWallpaper(int position) {
        String filePath = null;
        // An out-of-range position leaves filePath null, so the attempt fails and the failure
        // toast shows.
        if (displayItems != null && position < displayItems.size() && position >= 0) {
            Object data = displayItems.get(position);
            if (data instanceof FileInfo) {
                filePath = ((FileInfo) data).path;
            } else if (data instanceof CacheMetadata) {
                filePath = ((CacheMetadata) data).filePath;
            }
        }
        // Stays -1 if any step throws, which counts as failure below.
        int result = -1;
        try {
            String type = AppUtils.getWallpaperType();
            // For the "V6" type only the decoded, scaled bitmap is used; otherwise the raw file
            // stream is tried first.
            if (!TextUtils.isEmpty(type) && "V6".equals(type)) {
                result = decodeWallpaperBitmap(filePath);
            } else {
                final FileInputStream fis = new FileInputStream(filePath);
                result = FileBrowserUtils.setWallpaper(this, fis, null, false);
                // Any result other than 1 from the stream attempt falls back to the scaled bitmap.
                if (result != 1) {
                    result = decodeWallpaperBitmap(filePath);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (result == 1) {
            showToast(this.getString(R.string.set_wallpaper_success));
        } else {
            showToast(this.getString(R.string.set_wallpaper_faile));
        }
    }

    @SuppressLint("NULL_DEREFERENCE")
    private void loadIntentData() {
        Intent dataIntent = getIntent();
        if (dataIntent == null) {
            return;
        }
        // Read before the switch because deleteCurrentFile later branches on it too.
        fromSource = dataIntent.getIntExtra(KEY_FROM, 0);
        displayItems.clear();
        String modelName = "unkown";
        switch (fromSource) {
            case FROM_SOURCE_1:
            case FROM_SOURCE_2: {
                int type = dataIntent.getIntExtra(KEY_FILE_TYPE, 0);
                String mode = dataIntent.getStringExtra(KEY_MODE_NAME);
                // Source 1 reads from CacheCleaner and source 2 from ExternalCacheHelper; the two
                // share the same type and mode extras.
                fileInfoList = (fromSource == FROM_SOURCE_1 ? CacheCleaner.getInstance() : ExternalCacheHelper.getInstance())
                        .getFilesByType(type, mode);
                if (fileInfoList != null) {
                    displayItems.addAll(fileInfoList);
                }

            }
            break;

            case FROM_SOURCE_3: {
                // The folder is picked by its index in the scanner's folder name list; an index
                // past the end leaves the list empty and the model name "unkown".
                int folderIndex = dataIntent.getIntExtra("index", 0);
                MediaScanner scanner = MediaScanner.getInstance(this);
                ArrayList<String> folderNames = scanner.getFolderNames();
                if (folderNames != null && folderIndex < folderNames.size()) {
                    String folderName = folderNames.get(folderIndex);
                    imageInfoList = (List<FileInfo>) scanner.getFolderMap().get(folderName);
                    modelName = folderName;
                    if (imageInfoList != null) {
                        displayItems.addAll(imageInfoList);
                    }
                }
            }
            break;
        }

        // The window's visible frame is passed to the adapter along with the items.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        pagerAdapter = new ImagePagerAdapter(this, displayItems, frame, modelName);
        pagerAdapter.setOnChangeListener(visibilityListener);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(1);
        // The start page comes from the "position" extra, defaulting to 0; the text is filled here
        // directly, as setting the item may not report a page change.
        currentPosition = dataIntent.getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPosition);
        updatePageInfo(currentPosition);
    }

    /**
     * Removes the first FileInfo in imageInfoList whose path equals the given one; an empty list
     * or path does nothing.
     */
    private void removeImageInfo(FileInfo info) {
        if (info == null || EmptyUtils.isCollectionEmpty(imageInfoList) || TextUtils.isEmpty(info.path)) {
            return;
        }
        for (Iterator<FileInfo> pathIterator = imageInfoList.iterator(); pathIterator.hasNext(); ) {
            FileInfo item = pathIterator.next();
            if (item != null && TextUtils.equals(item.path, info.path)) {
                pathIterator.remove();
                break;
            }
        }
    }

    /**
     * Sends the current entry to recycle bin 0 first, then updates the lists. A FileInfo is
     * wrapped in a new CacheMetadata that carries only its path.
     */
    private void deleteCurrentFile() {
        if (displayItems == null || currentPosition >= displayItems.size()) {
            return;
        }
        Object data = displayItems.get(currentPosition);
        final List infoList = new ArrayList<>(1);
        if (data instanceof CacheMetadata) {
            infoList.add((CacheMetadata) data);
        } else if (data instanceof FileInfo) {
            CacheMetadata metadata = new CacheMetadata();
            metadata.filePath = ((FileInfo) data).path;
            infoList.add(metadata);
        }
        RecycleBinManager.getRecycleBinByType(0).recycleFiles(infoList, null);
        // The intent is given back with isDelete set, so the caller can see that something was
        // deleted.
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            dataIntent.putExtra("isDelete", true);
            switch (fromSource) {
                case FROM_SOURCE_1:
                case FROM_SOURCE_2: {
                    // Read again before removal from displayItems, so this is still the entry just
                    // recycled.
                    Object currentData = currentPosition < displayItems.size() && currentPosition >= 0 ? displayItems.get(currentPosition) : null;
                    if (currentData instanceof CacheMetadata) {
                        markFileDeleted((CacheMetadata) currentData);
                    }
                }
                break;
                case FROM_SOURCE_3: {
                    Object cd = currentPosition < displayItems.size() && currentPosition >= 0 ? displayItems.get(currentPosition) : null;
                    if (cd instanceof FileInfo) {
                        FileInfo fileInfo = (FileInfo) cd;
                        removeImageInfo(fileInfo);
                    }
                }
                break;
            }
            // The result code is RESULT_CANCELED even after a delete; only the isDelete extra
            // marks the change.
            setResult(RESULT_CANCELED, dataIntent);
        }
        // Removed after the source list update and before notifying the adapter, so the pager
        // never shows the removed item.
        displayItems.remove(currentPosition);
        pagerAdapter.notifyDataSetChanged();
        showToast(getString(R.string.delete_success));
        // Deleting the last remaining image closes the screen.
        if (displayItems.size() == 0) {
            finish();
            return;
        }
        // When the last page was deleted, step back one: with 3 items and currentPosition 2, the
        // list drops to 2 and the position becomes 1. Otherwise the same index now points at the
        // next image.
        if (currentPosition == displayItems.size()) {
            currentPosition--;
        }
        updatePageInfo(currentPosition);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/a.jpg" gives "a.jpg". A path with no
     * slash, or whose only slash is the first character, gives an empty string.
     */
    private String getFileNameAt(int position) {
        if (displayItems != null && position < displayItems.size()) {
            Object data = displayItems.get(position);
            String path = "";
            if (data instanceof FileInfo) {
                path = ((FileInfo) data).path;
            } else if (data instanceof CacheMetadata) {
                path = ((CacheMetadata) data).filePath;
            }
            int pos = path.lastIndexOf("/");
            if (pos > 0) {
                return path.substring(pos + 1);
            }
        }
        return "";
    }

    /**
     * Builds the description from the file's size and, when bounds decoding gives a width and
     * height, appends them, giving text like the size followed by ", 1920×1080". A missing file or
     * non-file path gives an empty string.
     */
    private String getFileInfoText(int position) {
        if (displayItems != null && position < displayItems.size()) {
            Object obj = displayItems.get(position);
            String filePath = "";
            if (obj instanceof FileInfo) {
                filePath = ((FileInfo) obj).path;
            } else if (obj instanceof CacheMetadata) {
                filePath = ((CacheMetadata) obj).filePath;
            }
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                StringBuilder builder = new StringBuilder();
                builder.append(DateStamp.formatSize(file.length()));
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Only the image bounds are read, so no pixels are loaded just to show the
                // dimensions.
                option.inJustDecodeBounds = true;
                try {
                    BitmapFactory.decodeFile(filePath, option);
                    // An outWidth or outHeight of -1 means the bounds could not be read, so the
                    // size text is kept alone.
                    if (!option.mCancel && option.outWidth != -1 && option.outHeight != -1) {
                        builder.append(", ").append(option.outWidth);
                        builder.append("×").append(option.outHeight);
                    }
                } catch (Exception ignored) {

                }
                return builder.toString();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_top_back) {
            finish();
        } else if (viewId == R.id.tv_bottom_open) {
            openFile(currentPosition);
        } else if (viewId == R.id.tv_bottom_del) {
            // One file is deleted at a time; the count fills the dialog message.
            confirmDelete(1);
        } else if (viewId == R.id.tv_bottom_set_wallpaper) {
            setAsWallpaper(currentPosition);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        initView();
        setListeners();
        // Must run after initView and setListeners, as it uses viewPager and visibilityListener.
        loadIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
