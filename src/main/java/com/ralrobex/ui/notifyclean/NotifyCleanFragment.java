/*
 * Shows the notifications held by NotifyCleanManager in a ListView under a header with their
 * count, and runs a clean with a row-by-row swipe animation before passing the cleaned count to
 * NotifyCleanDetailActivity. A clean starts from the button, or on the first resume when the
 * auto-clean argument is true. startClean clears the notifications at once, then swipeOutItems
 * removes the top row in 200 ms steps chained through handler posts. The chain stops when the list
 * empties or when a 3-second delayed post sets autoCleanDelayPassed. The cleaning flag blocks list
 * touches and makes the EventBus handler ignore NotifyCleanEvent until the chain ends.
 * onCreateView must call initViews before setupList, because the list, header and count view are
 * created there.
 */
package com.ralrobex.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.settings.SettingsPrefs;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.ViewHeightAnimator;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 清理通知栏碎片
 */

public class NotifyCleanFragment extends LazyFragment {
    /**
     * Read in onResume only on the first resume after the view is created. A value of true starts
     * a clean without a tap.
     */
    public static final String KEY_AUTO_CLEAN = "key_auto_clean";
    /**
     * 逐条移除动画的最长持续时间，3秒之后停止逐条移除
     */
    private static final int AUTO_CLEAN_DELAY_MS = 3000;

    private NotifyCleanAdapter adapter;
    /**
     * 滑动中的item
     */
    private View swipingItemView;
    /**
     * True from startClean until swipeOutItems finishes. It stops a second start, makes the list's
     * touch listener consume events and makes onEventMainThread ignore events.
     */
    private boolean cleaning;
    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed flag post and
     * each animation step run there.
     */
    private Handler handler = new Handler();
    private ListView listView;
    private CapsuleButton cleanButton;
    private TextView countText;
    /**
     * 头布局
     */
    private View headerView;
    /**
     * Running total passed to showCleanFinish. startClean adds the row count before rows are
     * removed, and events add their removedCount. For example, 5 cleaned rows plus an event with
     * removedCount 2 gives 7.
     */
    private int cleanedCount = 0;
    /**
     * Reset to false when a clean starts, and set to true once the delay after the start has passed.
     */
    public boolean autoCleanDelayPassed;

    /**
     * 头部动画
     */
    private void animateHeader() {
        RelativeLayout sizeContainer = headerView.findViewById(R.id.size_container);
        // Both axes shrink from full size to half over 800 ms as one set. The tips view is made
        // visible when the set ends.
        ObjectAnimator scalexAnim = ObjectAnimator.ofFloat(sizeContainer, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator scaleyAnim = ObjectAnimator.ofFloat(sizeContainer, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.play(scalexAnim).with(scaleyAnim);
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headerView != null && headerView.findViewById(R.id.tvCleanTips) != null) {
                    headerView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnim.start();
    }

    /**
     * 读取通知栏记录并绑定到列表
     */
    private void setupList() {
        // Replaces the adapter each time it is called. listView and countText must already exist,
        // so this runs after initViews.
        ArrayList<NotificationInfo> notifications = NotifyCleanManager.getInstance().getNotifications();
        adapter = new NotifyCleanAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setNotifications(notifications);
        countText.setText(notifications.size() + "");
    }

    /**
     * The flag goes into the arguments rather than a field, so it is kept when the system
     * recreates the fragment.
     */
    public static NotifyCleanFragment newInstance(boolean isAutoClean) {
        NotifyCleanFragment fragment = new NotifyCleanFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_AUTO_CLEAN, isAutoClean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化视图
     */
    private void initViews(LayoutInflater inflater, View view) {
        if (inflater == null || view == null) {
            return;
        }
        listView = view.findViewById(R.id.listNotification);
        cleanButton = view.findViewById(R.id.btnNotificationClean);
        // 清理的按钮动画
        cleanButton.getAnimHelper().startAnim();
        // Starts a clean and schedules autoCleanDelayPassed to become true after 3000 ms. The
        // delayed post is queued even when startClean did nothing because a clean was running or
        // the list was empty.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始清理通知栏
                startClean();
                //三秒后停止逐条移除动画
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoCleanDelayPassed = true;
                    }
                }, AUTO_CLEAN_DELAY_MS);
            }
        });
        // The header is inflated against listView for layout params but not attached.
        // addHeaderView makes it child 0 of the list, which swipeOutItems relies on when it takes
        // child 1 as the first row.
        headerView = inflater.inflate(R.layout.notification_clean_head, listView, false);
        countText = headerView.findViewById(R.id.tvNotificationCount);
        View cleantips = headerView.findViewById(R.id.tvCleanTips);
        cleantips.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        // Runs the header shrink and the result-area height animation as soon as the view is
        // built.
        adjustResultLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events can
        // arrive while no clean is running.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_clean_detail, container, false);
        initViews(inflater, view);
        setupList();
        // Reset on every view creation, so the auto-clean argument is checked again after the view
        // is rebuilt.
        firstResume = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    /**
     * Delivered on the main thread. When no clean is running it reloads the list and count from
     * the manager, adds the event's removedCount to the total and, once the list is empty, shows
     * the finish screen with that total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyCleanEvent event) {
        // 当前不是在清理但是收到了通知事件有通知改变
        if (!cleaning && event != null) {
            ArrayList<NotificationInfo> notifications = NotifyCleanManager.getInstance().getNotifications();
            adapter.setNotifications(notifications);
            countText.setText(notifications.size() + "");
            cleanedCount += event.removedCount;
            if (notifications.size() <= 0 && getActivity() instanceof NotifyCleanDetailActivity) {
                ((NotifyCleanDetailActivity) getActivity()).showCleanFinish(cleanedCount);
            }
        }
    }

    /**
     * 是否是第一次进入
     */
    public boolean firstResume = true;

    /**
     * 在此方法中开启自动清理
     */
    @Override
    public void onResume() {
        super.onResume();
        // 弹出跳转引导

        NotificationInfo lastClickedInfo = adapter.getLastClicked();
        // 点击过条目且未设置不再提示
        if (lastClickedInfo != null && !CleanPreferences.isNeverShowNotifyDialog()) {
            // Cleared before the whitelist check, so a click is handled on one resume at most.
            adapter.setLastClicked(null);
            // 在白名单的不显示提醒
            Set<String> plusInPackageNames = SettingsPrefs.getWhitelist();
            // This return also skips the first-resume auto-clean block below on this resume.
            if (plusInPackageNames != null && plusInPackageNames.contains(lastClickedInfo.packageName)) {
                return;
            }
            // 已经提示过的就不再提示
            if (!CleanPreferences.isNotifyDialogShown(lastClickedInfo.packageName)) {
                // Shown only once per package. CleanPreferences records which packages have
                // already seen it.
                NotifyTipsDialogFragment.show2(getActivity(), lastClickedInfo.appName, lastClickedInfo.packageName);
            }
        }
        // firstResume is cleared before the argument is read, so later resumes never auto-start a
        // clean.
        if (firstResume) {
            firstResume = false;
            if (getArguments() != null) {
                boolean autoClean = getArguments().getBoolean(KEY_AUTO_CLEAN, false);
                if (autoClean) {
                    startClean();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //三秒后停止逐条移除动画
                            autoCleanDelayPassed = true;
                        }
                    }, AUTO_CLEAN_DELAY_MS);
                }
            }
        }
    }

    /**
     * 开始清理
     */
    public void startClean() {
        // Does nothing while a clean runs or when there are no rows. Otherwise the notifications
        // are cleared through the manager and the service before any row animation starts.
        if (!cleaning && adapter.getCount() > 0) {
            NotifyCleanManager.getInstance().checkDailyReset();
            cleaning = true;
            autoCleanDelayPassed = false;
            // 清理通知栏
            NotifyCleanManager.getInstance().clearNotifications(getActivity(), true);
            NotificationCleanService.clearActiveNotifications();
            // Counted here because the adapter's count falls as swipeOutItems removes rows.
            cleanedCount += adapter.getCount();
            // 清理中禁用列表触摸
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 清理过程中拦截touch事件
                    return cleaning ? true : false;
                }
            });
            // 滚动到列表顶部
            listView.setSelection(0);
            // 通过消息队列开始逐条移除动画
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeOutItems();
                }
            });
        }
    }

    /**
     * 逐条移除列表条目的动画，结束后显示清理结果
     */
    private void swipeOutItems() {
        // When the fragment is detached the chain stops here without resetting cleaning or showing
        // a result.
        if (!isAdded()) {
            return;
        }
        // The chain continues only while the 3 s limit has not passed, rows remain and a row is
        // visible under the header; otherwise it falls through to finish. With 20 rows at about
        // 200 ms each, roughly 15 are removed before the limit, and the rest stay listed while the
        // finish screen shows.
        if (!autoCleanDelayPassed && adapter.getCount() != 0 && listView.getChildCount() >= 2) {

            // 获取第一个通知条目（位置0为头布局）
            swipingItemView = listView.getChildAt(1);
            if (swipingItemView == null) {
                return;
            }

            // The row slides left by its own width while it fades out, both over 200 ms.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(swipingItemView, "translationX",
                    0f, (-swipingItemView.getWidth()));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(swipingItemView, "alpha", 1f, 0f);
            translationX.setDuration(200);
            alpha.setDuration(200);
            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(translationX, alpha);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Adapter position 0 is the row shown as child 1. Removing it moves the next
                    // entry into that place, and the translation is reset because the list reuses
                    // the same view.
                    adapter.removeAt(0);
                    swipingItemView.setTranslationX(0);
                    countText.setText(adapter.getCount() + "");
                    // 下一个动画
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeOutItems();
                        }
                    });
                }
            });
            animator.start();
            return;
        }
        //清理结束，恢复listView的触摸事件
        cleaning = false;
        if (getActivity() instanceof NotifyCleanDetailActivity) {
            ((NotifyCleanDetailActivity) getActivity()).showCleanFinish(cleanedCount);
        }
    }

    /**
     * 清理结果视图布局调整
     */
    @TargetApi(11)
    public void adjustResultLayout() {
        // 结果显示处理
        if (headerView != null) {
            // 动画
            animateHeader();

            // The container is measured first and its height is animated to 60 % of the measured
            // value. For example, 201 px becomes (int) 120.6, which is 120.
            FrameLayout resultScanResultLayout = headerView.findViewById(R.id.result_container);
            // 先测量头部文件的尺寸
            StorageUtils.measureView(resultScanResultLayout);
            // 设置显示结果布局的尺寸
            final int height = resultScanResultLayout.getMeasuredHeight();
            ViewHeightAnimator.animateHeight(resultScanResultLayout, height, (int) (height * 0.6));
        }
    }

    /**
     * Slides child itemIndex left over 200 ms. Once it has covered 30 % of its width the next
     * child starts, giving a staggered cascade up to lastIndex. The last child's end resets
     * cleaning, clears the adapter and shows the finish screen with 0.
     */
    private void swipeItems(final int itemIndex, final int lastIndex) {

        final View v = listView.getChildAt(itemIndex);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationX",
                0f, (-v.getWidth()));
        objectAnimator.setDuration(200);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean reach = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Log.i("123", "value:" + value);
                int w = (-v.getWidth());
                Log.i("123", "width:" + w);
                // Both values are negative, so the ratio grows from 0 toward 1. With a width of
                // 1000, a value of -300 gives 0.3 and starts the next child.
                float r = value / (float) w;
                if (r >= 0.3 && !reach) {
                    // reach makes the next child start only once per animation, although update
                    // callbacks keep arriving.
                    reach = true;
                    if (itemIndex + 1 <= lastIndex) {
                        //下一个开始左移
                        swipeItems(itemIndex + 1, lastIndex);
                    }
                }
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.GONE);
                // Each finished row is hidden, but only the row at lastIndex ends the clean.
                if (itemIndex + 1 > lastIndex) {
                    //清理完成后重置状态
                    cleaning = false;
                    adapter.clear();
                    if (getActivity() instanceof NotifyCleanDetailActivity) {
                        ((NotifyCleanDetailActivity) getActivity()).showCleanFinish(0L);
                    }
                }
            }
        });
        objectAnimator.start();
    }
}
