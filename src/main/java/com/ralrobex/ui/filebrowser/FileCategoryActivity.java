/*
 * Shows a storage overview screen that splits used space into media categories, drawn as a
 * segmented bar, a legend and per-category file counts, with a tile for each category that opens
 * its own browser. The shared MediaScanner instance scans in the background and notifies this
 * activity with integer codes; update forwards each code through RefreshHandler so
 * refreshStorageInfo runs on the main thread and repaints every view. A media broadcast receiver
 * switches between the category page and the storage-unavailable page and restarts the scan.
 * initCategoryBar must run before any refresh, because it fills the category-to-bar-index map that
 * updateCategoryBar reads.
 */
package com.ralrobex.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.filebrowser.FileBrowserUtils.StorageInfo;
import com.ralrobex.ui.filebrowser.FileQueryBuilder.FileCategory;
import com.ralrobex.ui.filebrowser.MediaScanner.CategoryStat;
import com.ralrobex.util.StorageUtils;
import com.syridor.live.support.ScanCallback2;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.DateStamp;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FileCategoryActivity extends ImmersiveActivity implements ScanCallback2, View.OnClickListener
{
    private MediaScanner categoryManager;

    private LinearLayout sdUnavailablePage;
    private LinearLayout categoryPage;
    private LinearLayout pictureLayout;
    private LinearLayout musicLayout;
    private LinearLayout videoLayout;
    private LinearLayout documentLayout;
    private LinearLayout apkLayout;
    private LinearLayout zipLayout;
    private CategoryBar categoryBar;
    /**
     * Despite the name, holds each category's bar index rather than a count; filled by
     * initCategoryBar and read by updateCategoryBar.
     */
    private HashMap<FileCategory, Integer> categoryCounts = new HashMap<FileCategory, Integer>();

    private MediaReceiver mediaReceiver;

    /**
     * Set when the scanner reports code 3, so the repaint waits until onResume instead of running
     * at once.
     */
    private boolean fRenewInOnresume = false;
    private StorageInfo storageInfo;
    
    /**
     * Holds the activity weakly so a message still queued after the activity is gone neither keeps
     * it alive nor touches its views; finishing activities are skipped as well.
     */
    private static class RefreshHandler extends Handler
    {
        WeakReference<FileCategoryActivity> activityRef;

        public RefreshHandler(FileCategoryActivity activity)
        {
            activityRef = new WeakReference<FileCategoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            FileCategoryActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing())
            {
                return;
            }

            // Code 2 also animates the bar, but only while the bar is visible; codes 0 and 1 only
            // repaint, and code 3 only marks a deferred repaint.
            if (msg.what == 2)
            {
                activity.refreshStorageInfo(2);

                if (activity.categoryBar.getVisibility() == View.VISIBLE)
                {
                    activity.categoryBar.playAnimation();
                }
            }
            else if (msg.what == 3)
            {
                activity.fRenewInOnresume = true;
            }
            else if (msg.what == 0)
            {
                activity.refreshStorageInfo(0);
            }
            else if (msg.what == 1)
            {
                activity.refreshStorageInfo(1);
            }
        }
    }

    /**
     * Built while the activity is constructed, so it is bound to the main looper and handleMessage
     * runs on the UI thread.
     */
    private Handler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filebrowser_main_activity);
        // The scanner is shared application-wide, so this activity registers as one observer and
        // must remove itself in onDestroy.
        categoryManager = MediaScanner.getInstance(getApplicationContext());
        categoryManager.addObserver(this);
        
        //init view
        sdUnavailablePage = (LinearLayout) findViewById(R.id.sd_not_available_page);
        categoryPage = (LinearLayout) findViewById(R.id.category_page);
        pictureLayout = (LinearLayout) findViewById(R.id.category_picture);
        musicLayout = (LinearLayout) findViewById(R.id.category_music);
        videoLayout = (LinearLayout) findViewById(R.id.category_video);
        documentLayout = (LinearLayout) findViewById(R.id.category_document);
        apkLayout = (LinearLayout) findViewById(R.id.category_apk);
        zipLayout = (LinearLayout) findViewById(R.id.category_zip);

        pictureLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        apkLayout.setOnClickListener(this);
        zipLayout.setOnClickListener(this);

        // Picks the visible page and, when storage is present, builds the bar and starts the first
        // scan.
        updatePageVisibility();
        registerMediaReceiver();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mediaReceiver);
    	if (categoryManager != null) {
            categoryManager.removeObserver(this);
            // Resets the shared scanner as well as detaching, so its state does not outlive this
            // screen.
            categoryManager.reset();
        }
    }

    @Override
    protected void onResume()
    {
        // Code 3 from the scanner only sets the flag; the repaint happens here with status 3, so
        // zero counts show as numbers, and the flag is cleared so it runs once.
        if (fRenewInOnresume)
        {
            refreshStorageInfo(3);
        }
        fRenewInOnresume = false;

        super.onResume();
    }

    @Override
    public void update(EventObservable observable, Object data)
    {
        // Only Integer payloads 0 to 3 are forwarded, each with the same value as message code;
        // anything else is dropped without sending.
        Message msg = Message.obtain();
        if (data instanceof Integer)
        {
            Integer what = (Integer) data;
            if (what == 2)
            {
                msg.what = 2;
                refreshHandler.sendMessage(msg);
            }
            else if (what == 3)
            {
                msg.what = 3;
                refreshHandler.sendMessage(msg);
            }
            else if (what == 0)
            {
                msg.what = 0;
                refreshHandler.sendMessage(msg);
            }
            else if (what == 1)
            {
                msg.what = 1;
                refreshHandler.sendMessage(msg);
            }
        }
    }
    
    private class MediaReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();      
            // Any mount, unmount or scan-finished broadcast rechecks storage; while storage is
            // available this reruns initCategoryBar and so starts another scan.
            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED) || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
            {
                updatePageVisibility();
            }
        }
    }
    private void registerMediaReceiver()
    {
        mediaReceiver = new MediaReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, and a filter without a data scheme would not
        // match intents that have data, so these actions would never arrive.
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);
    }
    
    private void updatePageVisibility()
    {
        if (FileBrowserUtils.isStorageAvailable())
        {
            this.categoryPage.setVisibility(View.VISIBLE);
            this.sdUnavailablePage.setVisibility(View.GONE);
            initCategoryBar();

        }
        else
        {
            this.categoryPage.setVisibility(View.GONE);
            this.sdUnavailablePage.setVisibility(View.VISIBLE);
        }
    }
    
    private void initCategoryBar()
    {
        categoryBar = (CategoryBar) this.findViewById(R.id.category_bar);
        // Drawable order must follow MediaScanner.categories, since bar index i takes the i-th
        // drawable and the i-th category.
        int[] colorArrID = new int[]
        {   R.drawable.category_bar_picture,
                R.drawable.category_bar_music, R.drawable.category_bar_video, R.drawable.category_bar_document,
                R.drawable.category_bar_apk, R.drawable.category_bar_zip, R.drawable.category_bar_other};

        // Adds seven drawables, one per bar segment, including the trailing Other segment.
        for (int i = 0; i < colorArrID.length; i++)
        {
            categoryBar.addBarDrawable(colorArrID[i]);
        }

        // map each category to its bar index
        for (int i = 0; i < MediaScanner.categories.length; i++)
        {
            categoryCounts.put(MediaScanner.categories[i], i);
        }

        // Results come back through update, not through a return value.
        categoryManager.scanAllAsync(this);
    }

    @SuppressLint("NULL_DEREFERENCE") private void updateCategoryBar(FileCategory fc, long size)
    {
        if(categoryBar == null) {
        	categoryBar =(CategoryBar)findViewById(R.id.category_bar);
        }
    	// Unboxes the index from the map, so initCategoryBar must have mapped fc first.
    	int barPos = categoryCounts.get(fc);
        categoryBar.setBarSize(barPos, size);
    }

    private static int getCountViewId(FileCategory fc)
    {
        // Other has no count view, so it falls to the default and yields 0.
        int id = 0;
        switch (fc)
        {
        case Picture:
            id = R.id.category_picture_count;
            break;
        case Music:
            id = R.id.category_music_count;
            break;
        case Doc:
            id = R.id.category_document_count;
            break;
        case Video:
            id = R.id.category_video_count;
            break;
        case Zip:
            id = R.id.category_zip_count;
            break;
        case Apk:
            id = R.id.category_apk_count;
            break;
        default:
            break;
        }
        return id;
    }

    private void setCategoryCount(FileCategory fc, long count,int status)
    {
        int countViewId = getCountViewId(fc);
        // An id of 0 means the category has no count view, and nothing is written.
        if (countViewId == 0)
            return;

        String descString = getString(R.string.file_category_count_default);
        // A zero count shows the default text while status is 0 or 1, for example mid-scan; once
        // status is 2 or 3 the real number is shown, so 0 reads as a count of 0.
        if( count != 0 || status == 3 || status == 2 ) {
            descString = getString(R.string.file_account_in_managerment, count);
        }
        setTextById(countViewId, descString);
    }
    private void setTextById(int viewId, String text)
    {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(text);
    }

    private static int getLegendId(FileCategory fc)
    {
        int id = 0;
        switch (fc)
        {
        case Picture:
            id = R.id.category_legend_picture;
            break;
        case Music:
            id = R.id.category_legend_music;
            break;
        case Doc:
            id = R.id.category_legend_document;
            break;
        case Video:
            id = R.id.category_legend_video;
            break;
        case Zip:
            id = R.id.category_legend_zip;
            break;
        case Apk:
            id = R.id.category_legend_apk;
            break;
        case Other:
            id = R.id.category_legend_other;
            break;
        default:
            break;
        }
        return id;
    }

    private void setLegend(FileCategory fc,long size)
    {
        // Unlike the count view, Other has a legend entry, showing the space not claimed by any
        // scanned category.
        int id = getLegendId(fc);
        // legend descriptions
        int title = 0;
        switch (fc)
        {
        case Music:
            title = R.string.category_music;
            break;
        case Video:
            title = R.string.category_video;
            break;
        case Picture:
            title = R.string.category_picture;
            break;
        case Doc:
            title = R.string.category_document;
            break;
        case Zip:
            title = R.string.category_zip;
            break;
        case Apk:
            title = R.string.category_apk;
            break;
        case Other:
            title = R.string.category_other;
            break;  
        default:
            break;
        }
        
        // Categories without both a legend view and a title are skipped.
        if( 0==id || 0 == title ) return;
        
        // Negative sizes, which the computed Other size can produce, are shown as 0 in the legend
        // text.
        if( size <= 0 ) {
            size = 0;
        }
        setTextById(id, getString(title) + ":" + FileBrowserUtils.formatSize(size));
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        Intent intent = null;
        // Each tile opens its category's browser; clicks from other views start nothing.
        if (id ==  R.id.category_picture)
        {
            intent = new Intent(FileCategoryActivity.this, FilePicDirActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.category_music)
        {
            intent = new Intent(FileCategoryActivity.this, FileMusicActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.category_video)
        {
            intent = new Intent(FileCategoryActivity.this, FileVideoActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.category_document)
        {
            intent = new Intent(FileCategoryActivity.this, FileDocumentsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.category_apk)
        {
            intent = new Intent(FileCategoryActivity.this, FileApkActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.category_zip)
        {
            intent = new Intent(FileCategoryActivity.this, FilePackageActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * Per activity instance, so the low-space tip appears at most once while this screen lives.
     */
    private boolean tipShowed = false;

    public void refreshStorageInfo(int status)
    {
        long totolSize = 0;

        storageInfo = FileBrowserUtils.getStorageInfo(this);

        // Without storage info the full bar value and capacity texts keep their previous values,
        // and the Other section below is skipped.
        if (storageInfo != null)
        {
            totolSize = storageInfo.total;
            categoryBar.setFullValue(totolSize);
            setTextById(R.id.sd_card_available,
                    getString(R.string.sd_card_available, DateStamp.formatSize(storageInfo.available)));
            setTextById(R.id.sd_card_capacity, getString(R.string.sd_card_size, DateStamp.formatSize(storageInfo.total)));
        }

        // categories 
        long usedSize = 0;
        for (FileCategory fc : MediaScanner.categories)
        {
            // Assumes the scanner holds a stat for every category, since fields are read without a
            // null check.
            CategoryStat catStat = categoryManager.getCategoryStats().get(fc);
            setCategoryCount(fc, catStat.count,status);

            // Other's size is not scanned; it is derived below from used space.
            if (fc != FileCategory.Other)
            {
                setLegend(fc, catStat.size);
                updateCategoryBar(fc, catStat.size);
                usedSize += catStat.size;
            }
        }

        // add other section
        if (storageInfo != null)
        {
            // Used space minus the scanned categories: with total 64, available 24 and categories
            // summing to 30, Other gets 64 - 24 - 30 = 10.
            long otherSize = (storageInfo.total - storageInfo.available) - usedSize;
            setLegend(FileCategory.Other, otherSize);
            updateCategoryBar(FileCategory.Other, otherSize);
            
            // suggest cleaning when free space is low and the last clean was more than three days ago
            if(2 == status && !tipShowed) {
            	// With 1.5 of 10 units free the ratio is 0.15, under the 0.2 threshold.
            	float ratio = (float)storageInfo.available/(float)storageInfo.total;
            	long timeSinceClear = StorageUtils.getTimeSinceClear(System.currentTimeMillis());
				// The quotient by 86400 is truncated, so 300000 gives 3 and fails the test while
				// 345600 gives 4 and passes.
				if (ratio < 0.2 && (int) (timeSinceClear / 86400L) > 3) {
        			tipShowed = true;
            		View popupView = View.inflate(this, R.layout.file_pop_tips, null);
            		PopupWindow popWindow = new PopupWindow(popupView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popWindow.setFocusable(true);
                    popWindow.setOutsideTouchable(true);
                    popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_search_press));
                    
                    // Measuring with UNSPECIFIED gives the popup its natural size before it is
                    // shown, which the offsets need.
                    popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Aligns the popup's right edge with the bar's; a bar 600 wide and popup 200
                    // wide give 400.
                    int hOffset = categoryBar.getWidth() - popupView.getMeasuredWidth();
                    // showAsDropDown places the popup below the anchor, so moving up by bar height
                    // plus popup height puts it just above the bar: 40 and 80 give -120.
                    int vOffset = -(categoryBar.getHeight() + popupView.getMeasuredHeight());
                    popWindow.showAsDropDown(categoryBar, hOffset, vOffset);
				}
            }
        }
    }
}
