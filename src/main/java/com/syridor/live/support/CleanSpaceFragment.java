/*
 * Shows how full the device storage is and how much space each media category takes. Views are
 * bound in onCreateView, which also attaches the fragment as an observer of the MediaScanner and
 * may start an asynchronous scan. Scanner notifications arrive in update(), become Message codes
 * and reach refreshStorageInfo through UpdateHandler, which fills the size labels, the circular
 * progress bar and the status text. Media mount, unmount and scan-finished broadcasts trigger
 * another scan, but only after FileBrowserUtils reports a first scan. onDestroy undoes the
 * receiver and observer registrations.
 */
package com.syridor.live.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ralrobex.R;
import com.ralrobex.ui.filebrowser.FileBrowserUtils;
import com.ralrobex.ui.filebrowser.FileDocumentsActivity;
import com.ralrobex.ui.filebrowser.FileMusicActivity;
import com.ralrobex.ui.filebrowser.FilePackageActivity;
import com.ralrobex.ui.filebrowser.FilePicDirActivity;
import com.ralrobex.ui.filebrowser.FileQueryBuilder;
import com.ralrobex.ui.filebrowser.FileVideoActivity;
import com.ralrobex.ui.filebrowser.MediaScanner;
import com.ralrobex.ui.home.BaseFragment;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.home.clean.view.CircularProgressView;
import com.ralrobex.ui.manager.InstallManagerActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CleanSpaceFragment extends BaseFragment implements ScanCallback2, View.OnClickListener {
    private View rootView;
    private CircularProgressView progressView;
    private FileBrowserUtils.StorageInfo sdCardStorage;
    /**
     * Maps each category to its position in MediaScanner.categories; initCategoryMap fills it, and
     * repeated calls overwrite the same keys with the same positions.
     */
    private HashMap<FileQueryBuilder.FileCategory, Integer> categoryIndexes = new HashMap<>();
    private MediaScanReceiver mediaReceiver;
    private NestedScrollView scrollView;
    private MediaScanner fileCategoryManager;
    private FrameLayout adContainer;

    /**
     * Set by a data-change message and consumed by the next onResume, so such changes redraw the
     * labels only when the fragment resumes rather than at once.
     */
    private boolean needsRefresh = false;
    private boolean dataLoaded = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment; UpdateHandler holds the fragment only weakly.
     */
    private Handler handler = new UpdateHandler(this);
    /**
     * Last computed used-storage percentage; it stays 0 until refreshStorageInfo finds storage
     * info, and onViewCreated replays it as an animation.
     */
    private int progress = 0;

    /**
     * Picks one of four status texts by percentage: below 30, 30 to 49, 50 to 89, and 90 or more;
     * a value of 75 selects the third.
     */
    private void showSpaceStatus(int space) {
        String status;
        if (space < 30) {
            status = "空间充足";
        } else if (space < 50) {
            status = "每天清理一下，手机更流畅";
        } else if (space < 90) {
            status = "空间不多了，请及时清理";
        } else {
            status = "空间严重不足，请及时清理";
        }
        setTextById(R.id.phone_space_status, status);
    }

    private void registerMediaReceiver() {
        // Registering only once keeps onDestroy's single unregister call matched to a single
        // registration.
        if (mediaReceiver != null) {
            return;
        }
        mediaReceiver = new MediaScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // With a data scheme in the filter, only broadcasts whose data URI uses the file scheme
        // match, and the media broadcasts carry such a URI.
        filter.addDataScheme("file");
        if (getActivity() != null) {
            getActivity().registerReceiver(mediaReceiver, filter);
        }
    }


    /**
     * Any of the three media actions leads to refreshCategoryMap, which starts a rescan whose
     * results come back through update().
     */
    private class MediaScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                refreshCategoryMap();
            }
        }

    }

    private void setTextById(int id, String value) {
        // The id must name a TextView inside rootView; the cast and setText run with no null
        // check.
        TextView view = (TextView) rootView.findViewById(id);
        view.setText(value);
    }


    /**
     * Rebuilds the category-to-position map, then asks the manager for an asynchronous scan of all
     * categories; nothing is scanned if onCreateView has not yet assigned the manager.
     */
    private void initCategoryMap() {
        for (int i=0;i< MediaScanner.categories.length;i++) {
            categoryIndexes.put(MediaScanner.categories[i], i);
        }

        if (fileCategoryManager != null) {
            fileCategoryManager.scanAllAsync(getContext());
        }
    }

    /**
     * Maps a category to its legend label and writes the formatted size; categories with no label,
     * such as Other, fall to the default branch and change nothing.
     */
    private void updateCategorySize(FileQueryBuilder.FileCategory fc,
                                                long size) {
        int viewId = 0;
        switch (fc) {
            case Music:
                viewId = R.id.category_legend_music;
                break;
            case Video:
                viewId = R.id.category_legend_video;
                break;
            case Picture:
                viewId = R.id.category_legend_picture;
                break;
            case Doc:
                viewId = R.id.category_legend_document;
                break;
            case Zip:
                viewId = R.id.category_legend_zip;
                break;
            case Apk:
                viewId = R.id.category_legend_app;
                break;
            default:
                break;
        }

        if (viewId == 0) {
            return;
        }

        // The Apk size is derived by subtraction and can be negative; with 10 GB used and 12 GB of
        // media, (10 - 12) * 0.8 gives -1.6 GB, which is shown as 0.
        if(size <= 0){
            size = 0;
        }

        setTextById(viewId, FileBrowserUtils.formatSize(size));
    }

    private void refreshCategoryMap() {
        // Until FileBrowserUtils reports a completed scan, broadcasts and view creation start no
        // scan.
        if (!FileBrowserUtils.isScanned()) {
            return;
        }

        initCategoryMap();
    }

    private void bindViews() {
        if (rootView == null) {
            return;
        }

        progressView = (CircularProgressView) rootView.findViewById(R.id.category_bar);
        adContainer = (FrameLayout) rootView.findViewById(R.id.fl_ad_container);
        rootView.findViewById(R.id.category_picture).setOnClickListener(this);
        rootView.findViewById(R.id.category_music).setOnClickListener(this);
        rootView.findViewById(R.id.category_video).setOnClickListener(this);
        rootView.findViewById(R.id.category_document).setOnClickListener(this);
        rootView.findViewById(R.id.category_app).setOnClickListener(this);
        rootView.findViewById(R.id.category_zip).setOnClickListener(this);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);
        // Each scroll change hands the scroll view again to the inherited homeScrollListener, when
        // one is set.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(homeScrollListener!=null){
                    homeScrollListener.onScrollViewAttached(v);
                }
            }
        });
    }

    @Override
    protected void onViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onViewCreated(inflater, view, savedInstanceState);
        // Restarts the bar from 0 and animates it to the last computed percentage over 500 ms, but
        // only once a refresh has set progress above 0.
        if(progressView!=null&&progress>0){
            progressView.setProgress(0);
            progressView.animateProgress(progress,500L);
        }
    }

    @Override
    public void onClick(View v) {
        // Each category tile opens its own activity and records a position name on the builder;
        // clicks on any other view open nothing.
        ReportParams.Builder builder = new ReportParams.Builder().setActionId("click")
                .setType("spaceTab").setPageName("main");
        if (v.getId() == R.id.category_picture) {
            builder.setPosition("pic");
            startActivity(new Intent(getActivity(), FilePicDirActivity.class));
        } else if (v.getId() == R.id.category_music) {
            builder.setPosition("music");
            startActivity(new Intent(getActivity(), FileMusicActivity.class));
        } else if (v.getId() == R.id.category_video) {
            builder.setPosition("video");
            startActivity(new Intent(getActivity(), FileVideoActivity.class));
        } else if (v.getId() == R.id.category_document) {
            builder.setPosition("document");
            startActivity(new Intent(getActivity(), FileDocumentsActivity.class));
        } else if (v.getId() == R.id.category_app) {
            builder.setPosition("uninstall");
            startActivity(new Intent(getActivity(), InstallManagerActivity.class));
        } else if (v.getId() == R.id.category_zip) {
            builder.setPosition("compressed");
            startActivity(new Intent(getActivity(), FilePackageActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before bindViews, and fileCategoryManager must be assigned
        // before refreshCategoryMap, whose scan request needs a non-null manager.
        rootView = inflater.inflate(R.layout.sticky_layout_phone_space, container, false);
        bindViews();
        StatusBarUtil.applyStatusBarPadding(rootView.findViewById(R.id.rl_top_content));
        fileCategoryManager = MediaScanner
                .getInstance(getContext());
        // The observer is added before the scan request, so notifications from that scan reach
        // update().
        fileCategoryManager.addObserver(this);
        refreshCategoryMap();
        registerMediaReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mediaReceiver);
        }

        if (fileCategoryManager != null) {
            fileCategoryManager.deleteObserver(this);
            fileCategoryManager.reset();
        }
    }

    @Override
    public void onResume() {
        // Redraws the labels once if a data change arrived since the last resume; the flag is
        // cleared either way.
        if (needsRefresh) {
            refreshStorageInfo(3);
        }
        needsRefresh = false;
        super.onResume();
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean canStartJob) {
        super.onLazyLoad(inflater, view, savedInstanceState, canStartJob);
        if(scrollView!=null&&homeScrollListener!=null) {
            homeScrollListener.onScrollViewAttached(scrollView);
            homeScrollListener.onScrollColorChanged(getResources().getColor(R.color.color_home_bg_start_green), 200);
        }

    }


    @Override
    public void update(EventObservable observable, Object data) {
        Message msg = Message.obtain();
        if (data instanceof Integer){
            Integer value = (Integer) data;
            if((int)value == 2){
                msg.what = UpdateHandler.FILE_SCANNER_RESULT;
                handler.sendMessage(msg);
            }else if((int)value == 3){
                msg.what = UpdateHandler.FILE_SCANNER_DATA_CHANGE;
                handler.sendMessage(msg);
            }else if ((int)value == 0){
                msg.what = UpdateHandler.FILE_SCANNER_DIR_SCAN;
                handler.sendMessage(msg);
            }else if ((int)value == 1){
                msg.what = UpdateHandler.FILE_SCANNER_FINISH;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Does nothing when the fragment is not attached; otherwise reads storage info and
     * per-category stats, then writes every label and the progress bar. The status argument does
     * not change what is drawn.
     */
    public void refreshStorageInfo(int status) {
        if(!isAdded()||getActivity()==null){
            return;
        }
        sdCardStorage = FileBrowserUtils.getStorageInfo(getContext());

        if (sdCardStorage != null) {
            setTextById(R.id.tv_sdcard_available_size, getString(R.string.sd_card_available_size, DateStamp.formatSize(sdCardStorage.available),
                    DateStamp.formatSize(sdCardStorage.total)));
        }

        long mediaStorageSize = 0;
        for (FileQueryBuilder.FileCategory fc : MediaScanner.categories) {
            // Categories with no stats yet, and Other, are left out both from the labels and from
            // the media total.
            HashMap<FileQueryBuilder.FileCategory, MediaScanner.CategoryStat> cmap = fileCategoryManager.getCategoryStats();
            MediaScanner.CategoryStat cs = cmap.get(fc);
            if (cs == null
                    || fc == FileQueryBuilder.FileCategory.Other) {
                continue;
            }

            // The Apk label set here is overwritten below whenever storage info is available.
            updateCategorySize(fc, cs.size);
            mediaStorageSize += cs.size;
        }
        if (sdCardStorage != null) {
            long totalSize = sdCardStorage.total;
            long availSize = sdCardStorage.available;
            // Used share as a percentage, e.g. total 64 GB and available 16 GB give 48 / 64 * 100
            // = 75, so progress is 75, the third status text shows and the label reads "75%".
            float usedPercent = (float) (totalSize - availSize) / totalSize * 100f;
            progress = (int)usedPercent;
            progressView.setProgress(progress);
            showSpaceStatus(progress);

            // storage not taken by known media categories, estimated as apps
            double usedSizeNoMedia = (totalSize - availSize - mediaStorageSize) * 0.8;
            // Continuing the example, with 20 GB of media the Apk label shows (48 - 20) * 0.8 =
            // 22.4 GB.
            updateCategorySize(FileQueryBuilder.FileCategory.Apk, (long) usedSizeNoMedia);
            setTextById(R.id.tv_progress, String.format("%.0f", usedPercent) + "%");
        }
    }


    /**
     * Turns the scanner codes into UI work; codes 0, 1 and 2 each redraw at once, code 3 only
     * marks the fragment for a redraw on resume.
     */
    private static class UpdateHandler extends Handler {
        public static final int FILE_SCANNER_FINISH = 1;
        public static final int FILE_SCANNER_RESULT = 2;
        public static final int FILE_SCANNER_DATA_CHANGE = 3;
        public static final int FILE_SCANNER_DIR_SCAN = 0;

        WeakReference<CleanSpaceFragment> activityRef;

        public UpdateHandler(CleanSpaceFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanSpaceFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A fragment that has been collected or detached skips the message, since refreshing
            // would touch views of a fragment that is not shown.
            if (!activity.isAdded()) {
                return;
            }
            switch (msg.what) {
                case FILE_SCANNER_RESULT:
                    activity.refreshStorageInfo(FILE_SCANNER_RESULT);
                    break;
                case FILE_SCANNER_DIR_SCAN:
                    activity.refreshStorageInfo(FILE_SCANNER_DIR_SCAN);
                    break;
                case FILE_SCANNER_DATA_CHANGE:
                    activity.needsRefresh = true;
                    break;
                case FILE_SCANNER_FINISH:
                    activity.refreshStorageInfo(FILE_SCANNER_FINISH);
                    break;
            }

        }
    }


}
