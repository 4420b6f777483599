/*
 * Shows the image-junk categories of a cleaning screen in a list whose header displays the total
 * size found, and lets the user open a category or delete the image garbage. A PicListPresenter,
 * built with this activity as its view, supplies the list items, sizes and scan state, and calls
 * back into the view methods here. Setup runs in order from onCreate through initView,
 * initRecyclerView and applyStatusBarMask. On window focus the screen either plays a scanning
 * overlay or refreshes the list, and the total size picks a green, orange or red theme. Deletion
 * runs on a worker thread and then refreshes the list through setCleanEnabled(false).
 */
package com.ralrobex.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.main.BaseCleanActivity;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanView;
import com.ralrobex.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.recyclebin.RecycleBinActivity;
import com.ralrobex.ui.widget.ProgressPanel;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.CleanAdapter;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.ItemClickListener;
import com.syridor.live.support.JunkFileType;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.ReportParams;
import com.syridor.live.support.TaskRunner;
import com.syridor.live.support.ViewAnimationHelper;
import com.syridor.live.support.ViewHeightAnimator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * setCleanEnabled and setSelectAll post their work with runOnUiThread, so they can be called from
 * a worker thread such as the one in cleanPicGarbage.
 */
public class PicCleanActivity extends BaseCleanActivity implements TencentCleanView {
    private FrameLayout contentContainer;
    private FrameLayout cleanContainer;
    private TextView moreFunDescView;
    private ProgressPanel progressPanel;
    /**
     * Set the first time setSelectAll(true) runs with the overlay and list present, so
     * scaleNumberLayout plays at most once per activity instance.
     */
    private boolean guideShown;
    private RecyclerViewPlus contentList;
    private View headView;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView proposalCleanView;
    private PicListPresenter presenter;
    private CleanAdapter adapter;
    /**
     * Set only from CleanEvent messages whose type is "picClean".
     */
    private boolean picCleanEnabled;
    private View animView;
    /**
     * Measured header height, first taken by a one-shot layout listener and then again on every
     * window focus gain; showScanning uses it to size the overlay.
     */
    private int headHeight;
    private View titleLayout;
    /**
     * Holds the measured height of titleLayout, not a value read from the status bar; it is set in
     * initView's layout listener and again on focus gain.
     */
    private int statusBarHeight;
    /**
     * Status bar height copied in applyStatusBarMask; it stays 0 when the mask is not applied, so
     * the overlay then gets no extra height.
     */
    private int maskHeight;
    private View maskView;
    /**
     * Refreshed from presenter.isScanned() on each focus gain before it picks scanning or results.
     */
    private boolean scanIdle = true;
    private long lastSize = 0;

    @Override
    public void showScanning() {
        // A touch listener that returns true consumes every event, so the list cannot be scrolled
        // or tapped while scanning; setSelectAll removes it again.
        if (contentList != null) {
            contentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (animView != null) {
            // After the 100 ms delay the activity or scan state may have changed, so the runnable
            // checks both again before showing the overlay.
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils2.isFragmentActivityInvalid(PicCleanActivity.this)) {
                        return;
                    }
                    if (animView != null) {
                        if (presenter != null && !presenter.isScanned()) {
                            // The overlay covers header, title and mask together, e.g. a header of
                            // 600 px, a title of 150 px and a mask of 72 px give a height of 822
                            // px.
                            animView.getLayoutParams().height = headHeight + statusBarHeight + maskHeight;
                            animView.setVisibility(View.VISIBLE);
                            animView.requestLayout();
                            ViewAnimationHelper.animateIn(PicCleanActivity.this, animView);
                        }
                    }

                }
            }, 100);
        }
    }

    @Override
    public void showCleanComplete() {
        setCleanEnabled(false);
    }

    @Override
    public void refreshState() {
    }

    /**
     * Does nothing until initRecyclerView has created the presenter.
     */
    private void cleanPicGarbage() {
        if (presenter == null) return;

        // The finish time is written before the size check, so it is recorded even when there is
        // nothing to delete.
        CleanPreferences.setCleanPicFinishTime();
        long size = presenter.getPicSize(getString(R.string.pic_garbage));
        // With nothing to delete the finish fragment is shown at once and no background task
        // starts.
        if (size == 0) {
            showCleanResult(size);
            return;
        }

        // The cleaned size is added to the running total before any file is deleted, and it is
        // added even if a later delete fails.
        CleanPrefs.addCleanSize(size);
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The path list is read on the worker thread, and the deletes that follow also run
                // there, off the UI thread.
                List<String> pathList = presenter.getPicPaths(getString(R.string.pic_garbage));
                // The first refresh is queued before the deletes start, so the list can rebuild
                // while files are still being removed; the second refresh runs after the category
                // is cleared.
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils2.isFragmentActivityInvalid(PicCleanActivity.this)) {
                            return;
                        }
                        setCleanEnabled(false);
                    }
                });
                // A null path list skips the deletes, but the category is still cleared below.
                if (pathList != null) {
                    for (String path : pathList) {
                        FileUtils.deleteFileAtPath(path);
                    }
                }

                // Clearing the category in the shared manager makes later size and count queries
                // drop these images, which the following refresh then shows.
                PicCleanManager.getInstance().clearCategory(getString(R.string.pic_garbage));
                TaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils2.isFragmentActivityInvalid(PicCleanActivity.this)) {
                            return;
                        }
                        setCleanEnabled(false);
                    }
                });
            }
        });
    }

    /**
     * Sizes the mask view to the status bar height and shows it.
     */
    private void applyStatusBarMask() {
        // Below KitKat the mask stays hidden and maskHeight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            // A height of 0 leaves the mask hidden, so layouts without a status bar get no extra
            // gap.
            if (statusBarHeight > 0) {
                StatusBarUtil.setStatusBarIconMode(PicCleanActivity.this, true);
                StatusBarUtil.setStatusBarIconModeByBrand(PicCleanActivity.this, true);
                maskHeight = statusBarHeight;
                maskView = (View) super.findViewById(R.id.mask_view);
                // The cast requires mask_view to sit inside a LinearLayout; any other parent
                // throws ClassCastException here.
                LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
                maskParams.height = statusBarHeight;
                maskView.setVisibility(View.VISIBLE);
                maskView.setLayoutParams(maskParams);
            }
        }
    }

    private void initRecyclerView() {
        contentList = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        contentList.setHasFixedSize(true);
        contentList.setLayoutManager(new LinearLayoutManager(this));

        // The header must exist before the adapter is built, because the header creator below
        // hands out headView as it stands.
        initHeaderView();

        // The presenter is created here, so every method that checks presenter for null does
        // nothing useful until initView has run.
        presenter = new PicListPresenter(this);
        CacheList items = presenter.createContentView(this);
        // moreFunDescView is found in initView before this method is called; setSelectAll later
        // hides it once the total size is above zero.
        moreFunDescView.setVisibility(View.VISIBLE);
        adapter = new CleanAdapter(presenter, items, this);
        // The creator returns the one headView instance every time instead of inflating a new
        // view.
        adapter.setHeaderCreator(new RecyclerViewPlus.HeaderAdapter.HeaderCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                PicCleanActivity.this.onItemClick(position);
            }
        });

        adapter.setOnCleanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clean button in the list starts deletion of the image garbage category only.
                cleanPicGarbage();
            }
        });

        contentList.setAdapter(adapter);
    }

    private void showCleanResult(final long size) {
        // A finishing activity or a destroyed fragment manager cannot take the fragment
        // transaction, so the method stops here.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // A size of 0 always falls in the first branch of updateColors, so the header, title and
        // mask turn green.
        updateColors(0);
        if (animView.getVisibility() == View.VISIBLE) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }

        // A no-argument Handler uses the current thread's looper, so this method must run on a
        // looper thread; the only caller shown calls it on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maskView != null) {
                    maskView.setBackgroundResource(R.color.clean_bg_green);
                }
            }
        }, 100);

        // The finish fragment is added on top of the list in fl_content; commitAllowingStateLoss
        // does not throw if the activity state has already been saved.
        CleanFinishFragment tv = CleanFinishFragment.newInstance(size);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (tv != null && tx != null) {
            tx.add(R.id.fl_content, tv);
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    public void setCleanEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils2.isFragmentActivityInvalid(PicCleanActivity.this)) {
                    return;
                }
                if (!enabled) {
                    RecyclerView.Adapter adapter = contentList.getAdapter();

                    if (adapter instanceof CleanAdapter) {
                        ((CleanAdapter) adapter).rebuildItems();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    RecyclerView.Adapter adapter = contentList.getAdapter();
                    if (adapter instanceof CleanAdapter) {
                        ((CleanAdapter) adapter).updateSelection();
                    }
                }

                if (presenter != null && sizeText != null && unitText != null) {
                    long cleanSize = presenter.getTotalSize();
                    String[] total = FileSizeFormatter.splitSize(cleanSize);
                    // The header is written only when splitSize returns exactly two parts, the
                    // number and its unit; otherwise it keeps its old text.
                    if (null != total && total.length == 2) {
                        sizeText.setText(total[0]);
                        unitText.setText(total[1]);
                    }
                    // The same size also drives the animated theme, so any list refresh can move
                    // the colors to a higher range.
                    updateTheme(cleanSize);
                }
            }
        });
    }


    /**
     * The color arguments are resource ids, resolved here with getResources().getColor.
     */
    private void updateTotalText(int color30, int color) {
        if (proposalCleanView != null || color == 0 || color30 == 0) {
            int totalCount = PicCleanManager.getInstance().getTotalCount();
            String countStr = String.valueOf(totalCount);
            String content = getString(R.string.pic_scan_total_num, countStr);

            SpannableString span = new SpannableString(content);
            // The span layout assumes the count begins at index 1 of the formatted string: with a
            // count of 128, index 0 and the text after index 4 get color30, and indices 1 to 4 get
            // color.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(color30)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 1, countStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(color30)), countStr.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            proposalCleanView.setText(span);
        }
    }

    private void updateColors(long cleanSize) {
        // If the header, mask or title view is missing, none of the colors change.
        if (headView != null && maskView != null && titleLayout != null) {
            int bg, gradient;
            int cMain = 0;
            int cMain30 = 0;
            int textColor;
            // thresholds: 30 MB and 300 MB
            if (cleanSize <= 31457280L) {
                bg = R.color.clean_bg_green;
                gradient = R.drawable.scan_gradient_blue;
                cMain = R.color.clean_scan_size_green;
                textColor = ContextCompat.getColor(this, cMain);
                cMain30 = R.color.clean_scan_size_green_30;
            } else if (cleanSize <= 314572800L) {
                bg = R.color.clean_bg_orange;
                gradient = R.drawable.scan_gradient_orange;
                cMain = R.color.clean_scan_size_orange;
                cMain30 = R.color.clean_scan_size_orange_30;
                textColor = ContextCompat.getColor(this, cMain);
            } else {
                bg = R.color.clean_bg_red;
                gradient = R.drawable.scan_gradient_red;
                cMain = R.color.clean_scan_size_red;
                cMain30 = R.color.clean_scan_size_red_30;
                textColor = ContextCompat.getColor(this, cMain);
            }

            // Unlike updateTheme, the backgrounds are set directly here with no transition.
            maskView.setBackgroundResource(bg);
            titleLayout.setBackgroundResource(bg);
            headView.setBackgroundResource(gradient);

            if (sizeText != null) {
                sizeText.setSGTextColor(textColor);
            }
            if (unitText != null) {
                unitText.setSGTextColor(textColor);
            }
            if (proposalCleanView != null) {
                proposalCleanView.setTextColor(textColor);
            }

            updateTotalText(cMain30, cMain);
        }
    }

    @SuppressLint("NewApi")
    private void updateTheme(long cleanSize) {
        int cMain = 0;
        int cMain30 = 0;
        // thresholds: 30 MB and 300 MB
        if (cleanSize <= 31457280L) {


            if (placeholderDrawable == null) {
                placeholderDrawable = blueToGreenDrawable;
                headView.setBackground(blueToGreenGradientDrawable);
                titleLayout.setBackground(blueToGreenDrawable);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAltDrawable);
                }

                // The three backgrounds start their 1000 ms transitions together so the header,
                // title and mask change in step.
                blueToGreenDrawable.startTransition(1000);
                blueToGreenGradientDrawable.startTransition(1000);
                blueToGreenAltDrawable.startTransition(1000);
            }

            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }
            if (proposalCleanView != null) {
                proposalCleanView.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            }

            cMain = R.color.clean_scan_size_green;
            cMain30 = R.color.clean_scan_size_green_30;
        } else if (cleanSize <= 314572800L) {
            // Coming from green or from no stage starts the orange transitions; if the red stage
            // is already applied this block is skipped.
            if (placeholderDrawable == null || placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = greenToOrangeDrawable;
                headView.setBackground(greenToOrangeGradientDrawable);
                titleLayout.setBackground(greenToOrangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeEndDrawable);
                }

                greenToOrangeDrawable.startTransition(1000);
                greenToOrangeGradientDrawable.startTransition(1000);
                greenToOrangeEndDrawable.startTransition(1000);
            }

            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }
            if (proposalCleanView != null) {
                proposalCleanView.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
            }

            cMain = R.color.clean_scan_size_orange;
            cMain30 = R.color.clean_scan_size_orange_30;
        } else {
            // Any earlier stage, or no stage, moves to red; once red is applied this block no
            // longer runs.
            if (placeholderDrawable == null || placeholderDrawable == greenToOrangeDrawable ||
                    placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = orangeToRedStartDrawable;
                headView.setBackground(orangeToRedGradientDrawable);
                titleLayout.setBackground(orangeToRedStartDrawable);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedDrawable);
                }

                orangeToRedStartDrawable.startTransition(1000);
                orangeToRedGradientDrawable.startTransition(1000);
                orangeToRedDrawable.startTransition(1000);
            }

            if (sizeText != null) {
                sizeText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }
            if (unitText != null) {
                unitText.setSGTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }
            if (proposalCleanView != null) {
                proposalCleanView.setTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
            }

            cMain = R.color.clean_scan_size_red;
            cMain30 = R.color.clean_scan_size_red_30;
        }

        // The size count line is recolored in every range, even when no transition starts.
        updateTotalText(cMain30, cMain);
    }

    private void playNumberAnimation() {
        // ll_number must be a RelativeLayout inside the header, or the cast throws.
        RelativeLayout ll = (RelativeLayout) headView.findViewById(R.id.ll_number);

        // Both axes shrink from full size to half over 800 ms; playing them together keeps the
        // number block's proportions.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ll, "scaleX", 1f, 0.5f);
        animatorX.setDuration(800);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ll, "scaleY", 1f, 0.5f);
        animatorY.setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The proposal line appears only after the shrink ends, so it does not overlap the
                // large number while it scales.
                if (proposalCleanView != null) {
                    proposalCleanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void refreshList() {
        setCleanEnabled(false);
    }

    @Override
    public void setSelectAll(final boolean selectAll) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils2.isFragmentActivityInvalid(PicCleanActivity.this)) {
                    return;
                }
                // Ends the scanning state: the overlay is hidden, the blocking touch listener from
                // showScanning is removed, and the static colors follow the current total size.
                if (animView != null && contentList != null) {
                    animView.clearAnimation();
                    animView.setVisibility(View.GONE);
                    contentList.setOnTouchListener(null);

                    if (presenter != null) {
                        updateColors(presenter.getTotalSize());
                    }

                    // Only a true argument runs the one-time number shrink, and guideShown stops
                    // it from running again.
                    if (selectAll && !guideShown) {
                        guideShown = true;
                        scaleNumberLayout();
                    }
                }

                if (selectAll && presenter != null) {
                    if (moreFunDescView != null) {
                        // The extra description is shown only when the total size is 0 or less,
                        // that is when there is nothing left to clean.
                        moreFunDescView.setVisibility(presenter.getTotalSize() <= 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    private void initView() {
        TextView titleView = (TextView) super.findViewById(R.id.tv_title);
        // The usual right-side area is hidden, and tv_right is reused as the recycle bin button.
        super.findViewById(R.id.prl_right).setVisibility(View.GONE);
        TextView recyclerBinButton = (TextView) super.findViewById(R.id.tv_right);
        recyclerBinButton.setVisibility(View.VISIBLE);
        recyclerBinButton.setText(getString(R.string.recycle_bin));
        titleView.setText(R.string.pic_clean);
        recyclerBinButton.setOnClickListener(v -> onRecycleBinClick(v));

        super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told about the back press before the activity handles it.
                if (presenter != null) {
                    presenter.onBackClick();
                }
                onBackPressed();
            }
        });

        animView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        contentContainer = findViewById(R.id.fl_content);
        cleanContainer = findViewById(R.id.fl_clean);

        moreFunDescView = (TextView) findViewById(R.id.tv_more_fun_desc);
        ViewTreeObserver observer = titleLayout.getViewTreeObserver();

        // The listener records the title height after the first layout and then removes itself, so
        // it runs only once; the removal method depends on the API level.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    statusBarHeight = titleLayout.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // moreFunDescView must already be found before initRecyclerView, which makes it visible.
        initRecyclerView();
        applyStatusBarMask();
    }


    private void initHeaderView() {
        // The list is passed as parent only for its layout params; the view is not attached,
        // because the adapter adds it as the header.
        headView = getLayoutInflater().inflate(R.layout.expandlistview_head, contentList, false);

        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        TextView tipsView = headView.findViewById(R.id.tv_scan_progress);
        tipsView.setText(R.string.pic_clean_tips);

        proposalCleanView = headView.findViewById(R.id.tv_proposal_clean);


        ViewTreeObserver vto = headView.getViewTreeObserver();
        if (vto.isAlive()) {
            // The header height is unknown until layout, so it is read once from the first global
            // layout and the listener then removes itself.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void onRecycleBinClick(View view) {
        startActivity(new Intent(this, RecycleBinActivity.class));
    }

    /**
     * Handle item click.
     *
     * @param position position
     */
    private void onItemClick(int position) {

        // Only JunkFileType rows that are clickable and have a count above zero open a screen;
        // header rows and empty categories are ignored.
        if (contentList != null && contentList.getAdapter() instanceof CleanAdapter) {
            Object item = ((CleanAdapter) contentList.getAdapter()).getItem(position);
            if (item instanceof JunkFileType) {
                JunkFileType file = (JunkFileType) item;
                if (file != null && file.clickable && file.getCount() > 0) {
                    // The screenshot category and the pic_wx category open PicCleanDetailActivity
                    // with the category name, similar images open SimilarPicCleanActivity, and any
                    // other category opens TencentDetailActivity with the item's position. Every
                    // branch uses request code 16, which onActivityResult checks.
                    if (getString(R.string.pic_screen_shot).equals(file.getName()) || getString(R.string.pic_wx).equals(file.getName())) {
                        Intent intent = new Intent(this, PicCleanDetailActivity.class);
                        intent.setAction(getAction());
                        intent.putExtra("pic_scan_name", file.getName());
                        startActivityForResult(intent, 16);
                    } else if (file.getName().equals(getString(R.string.pic_similar))) {
                        startActivityForResult(new Intent(this, SimilarPicCleanActivity.class), 16);
                    } else {
                        Intent intent = new Intent(this, TencentDetailActivity.class);
                        intent.setAction(getAction());
                        intent.putExtra("wechat_position", file.getPosition());
                        startActivityForResult(intent, 16);
                    }
                    // A click is reported only when a screen was opened.
                    reportClick(file.getName());
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean shouldRefresh = false;
        // The list is refreshed only for request code 16 with RESULT_OK, a true "flag_change"
        // extra and an adapter already built.
        if (16 == requestCode && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("flag_change", false) && adapter != null) {
                shouldRefresh = true;
            }
        }

        if (shouldRefresh) {
            setCleanEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers before the content view is set; onDestroy unregisters it, so each
        // created instance registers exactly once.
        EventBus.getDefault().register(this);
        super.setContentView(R.layout.activity_pic_clean);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only if it was created.
        if(presenter != null) {
            presenter.release();
        }
        // Matches the register call in onCreate, so the bus does not keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        if (event != null) {
            // Events of any other type are ignored.
            if ("picClean".equals(event.type)) {
                picCleanEnabled = event.enabled;
            }
        }
    }

    private void init() {
        initView();
    }

    /**
     * Builds the click report parameters for an item.
     *
     * @param name item name
     */
    private void reportClick(String name) {
        // Null or empty names produce no report parameters.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        ReportParams.Builder builder = new ReportParams.Builder().setActionId("click").setPageName("scanFinish").setType("picClean");
        // Names are compared with the localized strings; a name that matches none of them keeps
        // the builder without a position.
        if (name.equals(getString(R.string.pic_cache))) {
            builder.setPosition("cachePic");
        } else if (name.equals(getString(R.string.pic_screen_shot))) {
            builder.setPosition("screenshotcard");
        } else if (name.equals(getString(R.string.pic_wx))) {
            builder.setPosition("wechatcard");
        } else if (name.equals(getString(R.string.pic_similar))) {
            builder.setPosition("similarcard");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Layout has finished by the time the window gains focus, so the two heights are measured
        // again here before showScanning can use them.
        if (hasFocus) {
            if (headView != null) {
                headHeight = headView.getHeight();
            }

            if (titleLayout != null) {
                statusBarHeight = titleLayout.getHeight();
            }

            boolean canClean = true;
            if (presenter != null) {
                scanIdle = presenter.isScanned();
                canClean = presenter.canClean();
            }

            // The scanning overlay shows only when the scan has not finished and cleaning is not
            // yet possible. For example, isScanned() false with canClean() false starts the
            // overlay, while isScanned() true refreshes the list and ends the scanning state.
            if (!scanIdle && !canClean) {
                showScanning();
            } else {
                setCleanEnabled(false);
                setSelectAll(false);
            }
        } else {
            // Losing focus also hides the overlay and restores touches on the list.
            setSelectAll(false);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void scaleNumberLayout() {
        if (headView != null) {
            playNumberAnimation();
            FrameLayout layout = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
            // The frame is measured first so the start height is known even if it has not been
            // laid out.
            StorageUtils.measureView(layout);
            int height = layout.getMeasuredHeight();
            int h = (int) (height * 0.6);
            ViewHeightAnimator.animateHeight(layout, height, h);
        }
    }


    @Override
    public void hideProgress() {
    }

    @Override
    public String getAction() {
        return "clean_pic";
    }

    @Override
    public Context getContext() {
        return this;
    }
}
