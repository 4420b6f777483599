/*
 * Shows pictures in a full-screen pager, opened either from the recycle bin or from a junk
 * category of the picture clean list. onCreate reads the arguments to fill picList and
 * currentIndex, and onCreateView then builds the pager over that same list. In recycle-bin mode,
 * the delete and recover buttons act on the page currently shown. After a successful delete or
 * recover, removePaths drops the path from picList, refreshes the "position/total" title and the
 * pages, and finishes the activity once the list is empty. The adapter holds the same list object,
 * so picList is only changed in place once the pager exists.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ralrobex.R;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.EmptyUtils;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.DataLoader;
import com.syridor.live.support.ImageLoadOptions;
import com.syridor.live.support.JunkFileType;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicDetailFragment extends LazyFragment implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Shared by reference with PicPagerAdapter; the adapter sees in-place removals after
     * notifyDataSetChanged.
     */
    private ArrayList<CacheMetadata> picList = new ArrayList<>();
    /**
     * Stays -1 until a matching path is found. initPager only jumps to it when it lies inside the
     * list.
     */
    private int currentIndex = -1;
    private TextView titleView;
    /**
     * 是否是从回收站进入的
     */
    private boolean recycleBinMode;

    /**
     * Category found by name in normal mode. If no name matches it stays null, and picList stays
     * empty.
     */
    private JunkFileType dataSource;

    private View buttonLayout;

    /**
     * Set in onCreate from display metrics plus the navigation bar, then replaced by getRealSize
     * when a display is available.
     */
    private Point screenSize;

    private void initTitleBar(View view) {
        if (view == null) {
            return;
        }

        titleView = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the activity only when ActivityUtils2 does not report it as
                // invalid.
                if (ActivityUtils2.isFragmentActivityInvalid(getActivity())) {
                    return;
                }

                getActivity().finish();
            }
        });

        // From API 19 the mask view is given the status bar height and made visible.
        if (Build.VERSION.SDK_INT>=19) {
            int statusBar = StatusBarUtil.getStatusBarHeight(getActivity());

            View maskView = view.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBar;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    /**
     * Copies the type-0 recycle bin list and points currentIndex at the first entry whose filePath
     * equals extra_path. For bins [a, b, c] and path b, currentIndex becomes 1. An empty bin
     * leaves picList untouched and currentIndex at -1.
     */
    private void loadRecycleBinPics(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String targetPath = bundle.getString("extra_path");
        List<? extends CacheMetadata> bins = RecycleBinManager.getRecycleBinByType(0)
            .getData();

        if (EmptyUtils.isCollectionEmpty(bins)) {
            return;
        }

        if (picList == null) {
            picList = new ArrayList<>();
        }

        picList.clear();
        picList.addAll(bins);

        for (int i = 0; i < picList.size(); i++) {
            CacheMetadata item = picList.get(i);

            if (item == null) {
                continue;
            }

            if (TextUtils.equals(targetPath, item.filePath)) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * Normal mode: find the JunkFileType in PicCleanManager's cache list whose name equals the
     * file name argument, then let it fill picList and return the index of extra_path.
     */
    private void loadNormalPics(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // This key is built the same way as in newInstance; both places must change together.
        String fileName = bundle.getString("" + " extra_file_name");
        String modeName = bundle.getString("extra_mode_name");
        String targetPath = bundle.getString("extra_path");
        if (!TextUtils.isEmpty(fileName)) {
            CacheList list = PicCleanManager.getInstance().getCacheList();
            if (list != null && list.getItems() != null) {
                for (CacheItem temp : list.getItems()) {
                    // Items that are not JunkFileType are skipped, and the first name match wins.
                    if (!(temp instanceof JunkFileType)) {
                        continue;
                    }

                    if (fileName.equals(temp.getName())) {
                        dataSource = (JunkFileType) temp;
                        break;
                    }
                }
            }
        }

        if (dataSource != null) {
            currentIndex = dataSource.fillPicsAndIndexOf(targetPath, picList);
        }
    }

    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        recycleBinMode = bundle.getBoolean("extra_recycle_bin");
        if (recycleBinMode) {
            loadRecycleBinPics(bundle);
        } else {
            loadNormalPics(bundle);
        }
    }

    /**
     * The arguments are read back by loadArguments during onCreate.
     */
    public static PicDetailFragment newInstance(String fileName, String modeName, String path,
        boolean recycleBinMode) {
        PicDetailFragment fragment = new PicDetailFragment();
        Bundle args = new Bundle();
        args.putString("" + " extra_file_name", fileName);
        args.putString("extra_mode_name", modeName);
        args.putString("extra_path", path);
        args.putBoolean("extra_recycle_bin", recycleBinMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only in recycle-bin mode and only on the page the pager currently shows. The file is
     * deleted through the type-0 recycle bin, and on success the path is removed from the list.
     */
    private void deleteCurrentPic() {
        if (!recycleBinMode) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(picList)) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        CacheMetadata metadata = picList.get(viewPager.getCurrentItem());
        if (metadata == null) {
            return;
        }

        String path = picList.get(viewPager.getCurrentItem()).filePath;

        List<File> tt = new ArrayList<>(1);
        tt.add(new File(path));
        RecycleBinManager.getRecycleBinByType(0).deleteFiles(tt, new DataLoader.ResultCallback() {
            @Override
            public void onResult(final boolean isSuccess, Looper looper) {
                // The callback's thread is not assumed. The follow-up is moved to the UI thread,
                // and onDeleted checks isAdded in case the fragment was detached meanwhile.
                if (getActivity() == null || !isSuccess) {
                    return;
                }

                getActivity().runOnUiThread(() -> onDeleted(path));
            }

            private void onDeleted(final String deletePath) {
                if (!isAdded()) {
                    return;
                }

                ToastUtils.showShortToast(getContext(), "已删除");
                removePaths(deletePath);
            }
        });
    }

    /**
     * Called from onCreateView, so onCreate must already have filled picList and currentIndex.
     */
    private void initPager() {
        PicPagerAdapter adapter = new PicPagerAdapter(picList, getActivity());
        viewPager.setAdapter(adapter);

        if (currentIndex != -1 && currentIndex < picList.size()) {
            viewPager.setCurrentItem(currentIndex);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (titleView != null && picList != null) {
                    StringBuilder builder = new StringBuilder();
                    // The title is the 1-based page over the count: selecting position 0 of 4
                    // shows "1/4".
                    builder.append(position + 1)
                        .append("/")
                        .append(picList.size());
                    titleView.setText(builder.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With currentIndex 2 and five pictures, the initial title is "3/5".
        StringBuilder builder = new StringBuilder();
        builder.append(currentIndex + 1)
            .append("/")
            .append(picList.size());
        titleView.setText(builder.toString());
    }

    /**
     * Pages are inflated on demand and removed on destroy. The page view itself is the key object,
     * which isViewFromObject checks by identity.
     */
    public class PicPagerAdapter extends PagerAdapter {
        private ArrayList<CacheMetadata> picList;
        private Context appContext;

        public PicPagerAdapter(ArrayList<CacheMetadata> list, Context context) {
            picList = list;
            appContext = context;
        }

        @Override
        public int getCount() {
            return picList == null ? 0 : picList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page inflates the single-image layout and gets its picture loaded into
            // iv_big_img.
            View itemView = LayoutInflater.from(appContext).inflate(R.layout.activity_pic_detail,
                container, false);

            if (container != null) {
                container.addView(itemView);
            }

            bindImage(itemView, position);
            return itemView;
        }

        private void bindImage(View parentView, int position) {
            if (parentView == null) {
                return;
            }

            // An out-of-range position or an entry without a path gives an empty page instead of
            // failing.
            if (picList == null || position >= picList.size()) {
                return;
            }

            CacheMetadata data = picList.get(position);

            if (data == null || TextUtils.isEmpty(data.filePath)) {
                return;
            }

            ImageView imageView = parentView.findViewById(R.id.iv_big_img);
            if (imageView == null) {
                return;
            }

            // Glide.with(fragment) ties the image request to the fragment's lifecycle.
            Glide.with(PicDetailFragment.this)
                .load(data.filePath)
                .apply(ImageLoadOptions.defaults())
                .into(imageView);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                View temp = (View) object;
                if (container != null) {
                    container.removeView(temp);
                }
            }
        }

        /**
         * 返回 POSITION_NONE，使 notifyDataSetChanged() 时重新创建页面
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }


    }

    /**
     * Each path removes at most its first match in picList. The title then shows the current page
     * over the new count, and notifyDataSetChanged rebuilds every page because getItemPosition
     * returns POSITION_NONE. For example, deleting page 2 of 3 shows "2/2". An empty list finishes
     * the activity.
     */
    private void removePaths(String... paths) {
        if (EmptyUtils.isObjectArrayEmpty(paths)) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(picList)) {
            return;
        }

        for (String path : paths) {
            for (Iterator<CacheMetadata> itor = picList.iterator(); itor.hasNext(); ) {
                CacheMetadata metadata = itor.next();
                if (TextUtils.equals(metadata.filePath, path)) {
                    itor.remove();
                    break;
                }
            }
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(viewPager.getCurrentItem() + 1)
                .append("/")
                .append(picList.size());
            titleView.setText(builder.toString());
            viewPager.getAdapter().notifyDataSetChanged();
        }

        if (EmptyUtils.isCollectionEmpty(picList)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Uses the same guards as deleteCurrentPic, but restores the current file through the type-0
     * recycle bin and reports with a long toast.
     */
    private void recoverCurrentPic() {
        if (!recycleBinMode) {
            return;
        }

        if (EmptyUtils.isCollectionEmpty(picList)) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        CacheMetadata metadata = picList.get(viewPager.getCurrentItem());
        if (metadata == null) {
            return;
        }

        String path = picList.get(viewPager.getCurrentItem()).filePath;

        List<File> tt = new ArrayList<>(1);
        tt.add(new File(path));
        RecycleBinManager.getRecycleBinByType(0)
            .recoverFiles(getContext(), tt, new DataLoader.ResultCallback() {
                @Override
                public void onResult(final boolean isSuccess, Looper looper) {
                    if (!isSuccess) {
                        return;
                    }

                    // onRecovered checks isAdded, so the toast and list update are skipped once
                    // the fragment is detached.
                    TaskRunner.post(() -> onRecovered(path));
                }

                private void onRecovered(final String recoverPath) {
                    if (!isAdded()) {
                        return;
                    }

                    ToastUtils.showLongToast(getContext(), getString(R.string.recovered));
                    removePaths(recoverPath);
                }
            });
    }

    /**
     * Looks up the platform dimen navigation_bar_height by name. It returns 0 when the context is
     * null, the resource is missing or the lookup throws.
     */
    public int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int navigationBarHeight = 0;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarHeight;
    }

    @Override
    public void onClick(View v) {
        // These buttons only get listeners in recycle-bin mode. Delete asks for confirmation
        // first, while recover runs at once.
        switch (v.getId()) {
            case R.id.tv_delete:
                if (getActivity() == null) {
                    return;
                }

                ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(getActivity());
                dlg.setContent(Html.fromHtml(getString(R.string.delete_alert)));
                dlg.setOnDeleteListener(() -> deleteCurrentPic());
                dlg.show();
                break;

            case R.id.tv_reset:
                recoverCurrentPic();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be loaded here, before onCreateView calls initPager with picList and
        // currentIndex.
        loadArguments(getArguments());

        try {
            screenSize = new Point();
            screenSize.x = getResources().getDisplayMetrics().widthPixels;
            // Fallback size: the screen metrics plus the navigation bar. getRealSize overwrites it
            // with the full display size when a window manager and display exist.
            screenSize.y = getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(getActivity());
            if (getActivity() != null) {
                WindowManager manager = getActivity().getWindowManager();
                if (manager != null) {
                    Display display = manager.getDefaultDisplay();
                    if (display != null) {
                        display.getRealSize(screenSize);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pics_detail, container, false);
        viewPager = view.findViewById(R.id.vp);
        buttonLayout = view.findViewById(R.id.ll_but_layout);
        // Outside recycle-bin mode the buttons get no listeners, and ll_but_layout keeps the
        // visibility set in its layout.
        if (recycleBinMode) {
            view.findViewById(R.id.tv_delete).setOnClickListener(this);
            view.findViewById(R.id.tv_reset).setOnClickListener(this);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        initTitleBar(view);
        initPager();
        return view;
    }
}
