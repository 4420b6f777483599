/*
 * Shows a junk scan: an animated scanning state, a size counter coloured by how much was found,
 * and then either a pulsing clean button or an all-clean view, with a rotating feed ad underneath.
 * A CleanPresenter created in onCreate drives the screen through the CleanScanListener callbacks:
 * onStopped switches to the scanning look and fires particles, onScanning updates the number,
 * onScanEnd stops the particles, and onResultSize draws the final state. onScanChanged asks the
 * presenter to refresh. While the count-up from animateSizeCount runs, resultAnimating blocks that
 * refresh. The clean button's tag holds an ACTION_* code, and onButtonClick uses it to choose what
 * a tap does. EventBus and the CleanDataManager observer are registered in onCreate and removed in
 * onDestroy.
 */
package com.ralrobex.ui.home.clean2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.power.PowerSaveHelper;
import com.ralrobex.ui.widget.SpreadView;
import com.ralrobex.ui.widget.WindmillView;
import com.ralrobex.util.ActivityUtils2;
import com.umeng.analytics.MobclickAgent;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AdRequestFactory;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.FullScreenAdCallback;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.ScanCallback2;
import com.ralrobex.ui.home.clean2.ScanEvent;
import com.syridor.live.support.TaskRunner;
import com.os.libclean.ScanHelper;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 清理首页2
 */
public class CleanScanFragment extends LazyFragment implements CleanScanListener, ScanCallback2 {


    /**
     * Values stored as the clean button's tag. ACTION_SCANNING matches no branch in onButtonClick,
     * so taps during a scan do nothing.
     */
    private static final int ACTION_CLEAN = 1;
    private static final int ACTION_SCANNING = 2;
    private static final int ACTION_RECLEAN = 3;

    /**
     * Static, so these flags are shared by every instance in the process and outlive any one
     * fragment.
     */
    public static boolean flagInstalledCheck = true;
    public static boolean firstLaunch = true;
    public static boolean firstEnter = true;
    /**
     * Set to true once the clean button has been tapped in the garbage-found state.
     */
    public static boolean cleanClicked;

    /**
     * The button pulse, built once in initButtonAnimation, started when garbage is found and
     * cancelled when scanning or when everything is clean.
     */
    private ScaleAnimation scaleAnimation;
    private String TAG = "TPCleanFragment";

    private WindmillView windmillView;
    private SpreadView spreadView;
    /**
     * 扫描容器
     */
    private RelativeLayout scanContainer;
    /**
     * 扫描图标
     */
    private ImageView scanIcon;
    /**
     * 清理按钮
     */
    private CapsuleButton cleanButton;
    /**
     * 大小单位布局
     */
    private RelativeLayout sizeAndUnitLayout;
    /**
     * 清理大小
     */
    private SGTextView sizeText;
    /**
     * 大小单位
     */
    private SGTextView unitText;
    /**
     * 空垃圾动画
     */
    private LottieAnimationView noGarbageAnimation;
    /**
     * 无垃圾提示文本
     */
    private TextView noGarbageTip;
    /**
     * 垃圾结果状态
     */
    private TextView scanStatusText;
    /**
     * 粒子发射器
     */
    ParticleEmitter rippleAnimator;
    /**
     * 滚视图
     */
    private NestedScrollView scrollView;
    /**
     * 已累计为您清理
     */
    private TextView cleanHistoryText;
    /**
     * 信息流广告
     */
    private RelativeLayout adContainer;
    /**
     * 中心布局
     */
    private RelativeLayout centerLayout;
    /**
     * 点击关闭页面
     */
    private TextView finishText;
    /**
     * 清理完成圆圈
     */
    private ImageView completeCircle;
    /**
     * Created in onCreate, before any view exists, so callbacks that touch views check those
     * fields for null first.
     */
    private CleanPresenter presenter;
    private boolean adRequested = false;

    /**
     * 滑动后置为 false
     */
    private boolean adVisible = true;
    /**
     * The last loaded ad batch; showNextFeedAd advances the iterator by one ad per call, and a new
     * load replaces both fields.
     */
    private List<FeedAd> adList;
    private Iterator<FeedAd> adIterator;
    /**
     * Blocks onStopped from running its setup twice; cleared by onScanEnd.
     */
    private boolean scanning = false;
    /**
     * Only the first onResume may start the size count-up animation.
     */
    private boolean firstResume = true;
    /**
     * While true, onScanChanged ignores calls so a refresh cannot overwrite the count-up; cleared
     * when the animation ends or cannot start.
     */
    private boolean resultAnimating = false;

    private void checkInstalledApps() {
        if (!isVisible()) {
            return;
        }
        boolean expired = false;
        if (flagInstalledCheck) {
            expired = CleanDataManager.getInstance().isLoading()
                    && CleanDataManager.getInstance().getRunningApps().size() != 0
                    && PowerSaveHelper.isCooldownOver();
        }

        if (!expired) {
            return;
        }
    }


    private void initScrollListener() {
        // Does nothing until views are bound. onResume may call it again, which refreshes the
        // total text and replaces the scroll listener.
        if (cleanHistoryText != null) {
            long totalCleanSize = CleanPrefs.getTotalCleanSize(0L);
            // A stored total of zero hides the history line instead of showing a zero size.
            if (totalCleanSize != 0) {
                String sizeString = FileSizeFormatter.formatSize(totalCleanSize);
                cleanHistoryText.setVisibility(View.VISIBLE);
                cleanHistoryText.setText("已累计为您清理" + sizeString);
            } else {
                cleanHistoryText.setVisibility(View.GONE);
            }
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {
                    // Once a scan result exists, scrolling no longer affects adVisible.
                    if (ScanHelper.getInstance().hasScanResult()) {
                        return;
                    }
                    // minHeight is 252dp in pixels minus the status bar height. The scroll offset
                    // is clamped to it and scaled to 0..255. For example, with minHeight 600 and
                    // scrollY 300: max(-300, -600) = -300, abs gives 300, and 300 * 255 / 600 =
                    // 127; any scrollY of 600 or more gives 255.
                    int minHeight = DensityUtils.dpToPx(getActivity(), 252.0F) - StatusBarUtil.getStatusBarHeight(getActivity());
                    int i = Math.abs(Math.max(-scrollY, -minHeight)) * 255 / minHeight;

                    // Any downward scroll clears adVisible, and nothing here sets it back.
                    if (adVisible && i > 0) {
                        adVisible = false;
                    }
                }
            });
        }
    }

    /**
     * 信息流广告
     */
    private void loadFeedAd() {
        // Returns without loading if there is no request or the fragment has no activity.
        AdRequest options = AdRequestFactory.create(getContext());
        AppLogger.log("clean FeedExpressOptions options====" + options);
        Activity activity = getActivity();
        if (activity == null || options == null) return;
        FullScreenAdCallback g = new FullScreenAdCallback() {
            @Override
            public void onAdLoaded(List<FeedAd> ads) {
                AppLogger.log("FeedExpressAdCallback onFeedExpressAdLoad");
                // An empty or null batch keeps the previous list, but the success event is still
                // logged.
                if (ads != null && ads.size() > 0) {
                    adList = ads;
                    // A fresh iterator, so rotation restarts at the first ad of the new batch.
                    adIterator = adList.iterator();
                    showNextFeedAd();
                }
                MobclickAgent.onEvent(getContext(), "osClnp_feedad_request_success");
            }

            @Override
            public void onError(int code, @Nullable String message) {
                MobclickAgent.onEvent(getContext(), "osClnp_feedad_request_fail");
                AppLogger.log("FeedExpressAdCallback onError " + message);
            }
        };
        AdManager2.getInstance(activity.getApplicationContext()).loadNativeAd(options, g);
    }

    private void initButtonAnimation() {
        // The tap handler goes through onButtonClick, which reads the tag set by the scan
        // callbacks.
        cleanButton.setOnClickListener((view) -> onButtonClick(view));
        // Grows from 1x to 1.1x around the view's centre for 333 ms and then reverses, so one full
        // grow-and-shrink cycle takes 666 ms and repeats forever once started.
        scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, // 动画的x轴缩放值
                Animation.RELATIVE_TO_SELF, 0.5f, // 缩放 基点
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(333);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Bound to the finish text in the all-clean state; closes the host activity.
     */
    private void finishActivity(View view) {
        getActivity().finish();
    }

    private void showNextFeedAd() {
        // Rotation stops when the activity is going away or the iterator is used up; it does not
        // wrap to the first ad again.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || null == adIterator || !adIterator.hasNext())
            return;
        FeedAd feedAd = adIterator.next();
        if (getActivity() == null || feedAd == null) return;
        feedAd.setActivity(getActivity());
        feedAd.setViewListener(new FeedAd.NativeAdViewListener() {
            @Override
            public void onAdClick(View view, int i) {
                MobclickAgent.onEvent(getContext(), "osClnp_feedad_click");
            }

            @Override
            public void onAdShow(View view, int i) {
                MobclickAgent.onEvent(getContext(), "osClnp_feedad_show");

                // new Handler() binds to the looper of the calling thread, so onAdShow has to
                // arrive on a thread that has one.
                Handler handler = new Handler();
                // Each shown ad stays for 1000 * 6 = 6000 ms before the next one is rendered, and
                // the chain goes on until the batch runs out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            showNextFeedAd();
                        }
                    }
                }, 1000 * 6);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps only one ad view in the container.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
        feedAd.render();
    }


    private void onButtonClick(View view) {
        String action = "";
        // A tag that is not an Integer, or is ACTION_SCANNING, leaves the tap with no effect.
        if (view != null && view.getTag() instanceof Integer) {
            int tag = (int) view.getTag();
            if (tag == ACTION_CLEAN) {
                startCleanPage();
                // Set even if startCleanPage skipped the launch because the fragment was not
                // added.
                cleanClicked = true;
                action = "cleanButton";
            } else if (tag == ACTION_RECLEAN) {
                if (null != presenter) {
                    // A new scan runs first, so the presenter's refresh follows it, not the old result.
                    ScanHelper.getInstance().startScanSilently();
                    presenter.stopScan();
                }
                action = "reclean";
            }
        }
        TextUtils.isEmpty(action);
    }

    /**
     * 点击的清理按钮
     */
    public void startCleanPage() {
        // Launches SilverActivity with the start-clean extra and from = 4, then finishes the host
        // so Back does not return to this screen.
        if (isAdded() && !ActivityUtils2.isFragmentActivityInvalid(getActivity())) {
            Intent intent = new Intent(getActivity(), SilverActivity.class);
            intent.putExtra("key_show_start_clean", true);
            intent.putExtra("from", 4);
            startActivity(intent);
            getActivity().finish();

        }
    }

    @Override
    public void onResultSize(long size) {
        // If the views are not bound yet, the result is dropped and no state is changed.
        if (isAdded() && null != sizeAndUnitLayout && null != noGarbageTip && null != scanStatusText && null != cleanButton) {
            cleanButton.setAlpha(1f);
            // Garbage found: the windmill turns slowly, the status text opens the detail page, and
            // the button turns into a pulsing clean button.
            if (size > 0) {// if have garbage
                spreadView.setVisibility(View.VISIBLE);
                windmillView.setVisibility(View.VISIBLE);
                windmillView.resume();
                windmillView.setSlow(true);
                sizeAndUnitLayout.setVisibility(View.VISIBLE);
                noGarbageTip.setVisibility(View.GONE);
                scanStatusText.setVisibility(View.VISIBLE);
                scanStatusText.setText(getString(R.string.goto_clean_detail));
                toggleNoGarbageAnimation(false);
                scanStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCleanDetail();
                    }
                });
                cleanButton.setTag(ACTION_CLEAN);
                cleanButton.setText(getString(R.string.clean));
                // Reuses onScanning to write the size text and apply the colour theme for this
                // size.
                onScanning(size);
                // Starts the pulse only if none is attached, so repeated results do not restart
                // it.
                if (cleanButton.getAnimation() == null) {
	                cleanButton.startAnimation(scaleAnimation);
                }

            } else { // if all clean
                // Zero, or any value that is not positive, counts as all clean.
                spreadView.setVisibility(View.GONE);
                windmillView.setVisibility(View.GONE);
                windmillView.pause();
                completeCircle.setVisibility(View.VISIBLE);
                sizeAndUnitLayout.setVisibility(View.GONE);
                noGarbageTip.setVisibility(View.VISIBLE);
                scanStatusText.setVisibility(View.GONE);
                // The next tap on the button triggers a rescan through the ACTION_RECLEAN branch.
                cleanButton.setTag(ACTION_RECLEAN);
                cleanButton.setText(getString(R.string.scan_again));
                scanStatusText.setOnClickListener(null);
                toggleNoGarbageAnimation(true);
                // The pulse is both cancelled and detached, so later getAnimation checks see null.
                if (cleanButton.getAnimation() != null) {
                    scaleAnimation.cancel();
                    cleanButton.setAnimation(null);
                }

                if (finishText != null) {
                    finishText.setVisibility(View.VISIBLE);
                    finishText.setOnClickListener(view -> finishActivity(view));
                }

                // Size 0 selects the blue theme with the after-clean ball image.
                applyColorTheme(0);
            }
        }
    }

    private void toggleNoGarbageAnimation(boolean visible) {
        // Does nothing if the Lottie view was never bound.
        if (noGarbageAnimation != null) {
            if (visible) {
                noGarbageAnimation.setVisibility(View.VISIBLE);
	            noGarbageAnimation.playAnimation();
            } else {
	            noGarbageAnimation.cancelAnimation();
                noGarbageAnimation.setVisibility(View.GONE);
            }
        }
    }

    private void postAdCheck() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (ActivityUtils2.isActivityInvalid(getActivity())) {
                    return;
                }
            }
        });
    }


    private void disableFirstLaunch() {
        // Once cleared, the static flag stays false for the rest of the process.
        if (firstLaunch) {
            firstLaunch = false;
        }
    }


    private void animateSizeCount() {
        // Counts sizeText up from 0 to the numeric part of the scanned size over 1000 ms, slowing
        // down as it ends. For a split such as "12.5" and a unit, the text runs 0.0 … 12.5.
        if (presenter == null) return;
        final long scannedSize = presenter.getScannedSize();
        String[] sizes = FileSizeFormatter.splitSize(scannedSize);
        // If the size cannot be split into two parts, the gate is cleared and a refresh is
        // requested so the result is not lost.
        if (sizes == null || sizes.length != 2) {
            resultAnimating = false;
            onScanChanged();
            return;
        }
        final String[] sSizes = sizes;
        // sizes[0] holds the number to animate to; sizes[1] is shown as the unit text.
        String unit = sizes[0];
        float scannedSizef = 0;
        try {
            scannedSizef = Float.parseFloat(unit);
        } catch (Exception e) {
            e.printStackTrace();
            // A number that fails to parse takes the same way out as a failed split.
            resultAnimating = false;
            onScanChanged();
            return;
        }
        ValueAnimator sizeAnimation = ValueAnimator.ofFloat(0, scannedSizef);
        sizeAnimation.setDuration(1000);
        sizeAnimation.setInterpolator(new DecelerateInterpolator());
        sizeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) return;
                if (animation != null && animation.getAnimatedValue() instanceof Float) {
                    float s = (Float) animation.getAnimatedValue();
                    // "%.1f" uses the default locale, so the decimal separator can be a comma.
                    sizeText.setText(String.format("%.1f", s));
                }
            }
        });

        sizeAnimation.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {
                // No refresh is made if the fragment was detached during the animation.
                if (!isAdded()) return;
                resultAnimating = false;
                onScanChanged();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) return;
                // At the start, the scanning look is shown, the colours for the final size are
                // applied, and the unit is set once, since only the number changes per frame.
                onStopped();
                applyColorTheme(scannedSize);
                unitText.setText(sSizes[1]);
            }
        });

        sizeAnimation.start();
    }

    private void bindViews(View rootView) {
        // Without an activity nothing is bound and every view field stays null.
        if (getActivity() != null) {
            adContainer = rootView.findViewById(R.id.cleanFragmentAdContainer);
            scanContainer = rootView.findViewById(R.id.rl_scan_container);
            scanIcon = rootView.findViewById(R.id.iv_scan);
            sizeAndUnitLayout = rootView.findViewById(R.id.rl_size_and_unit);
            sizeText = rootView.findViewById(R.id.tv_size);
            unitText = rootView.findViewById(R.id.tv_unit);
            noGarbageTip = rootView.findViewById(R.id.tv_tip_no_garbage);
            noGarbageAnimation = rootView.findViewById(R.id.lottie_no_garbage);
            scanStatusText = rootView.findViewById(R.id.tv_scan_status);
            cleanButton = rootView.findViewById(R.id.tv_clean_btn);
            cleanHistoryText = rootView.findViewById(R.id.tv_clean_history);
            scrollView = rootView.findViewById(R.id.scrollview);

            spreadView = (SpreadView) rootView.findViewById(R.id.spread_view);
            windmillView = (WindmillView) rootView.findViewById(R.id.windmill_view);
            completeCircle = rootView.findViewById(R.id.iv_clean_complete_circle);
            centerLayout = rootView.findViewById(R.id.rl_center_layout);
            finishText = rootView.findViewById(R.id.clean_dialog_finish);

            // These two need the views above, so they run after the lookups.
            initButtonAnimation();
            initScrollListener();
        }
    }

    /**
     * 根据大小应用不同的颜色主题
     * <p>
     * 30M及以下 蓝色
     * 300M及以下 橙色
     * 300M以上 红色
     */
    private void applyColorTheme(long scan) {
        // 31457280 is 30 × 1024 × 1024 bytes and 314572800 is 300 × 1024 × 1024, and both limits
        // are inclusive. For example, 52428800 bytes (50 × 1024 × 1024) gives orange, 0 gives blue
        // with the after-clean ball, and 1 byte gives blue with the green ball.
        if (!isAdded() || getActivity() == null) return;

        if (scan <= 31457280) {// if less 30M
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_blue);
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_blue);
            // Only an exact zero chooses the after-clean ball; any other size in the blue range
            // shows the green ball.
            scanIcon.setBackgroundResource(scan == 0 ? R.drawable.home_cleanafter_bg_ball : R.drawable.home_scan_bg_greenball);
            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));

            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));

            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_blue));
        } else if (scan <= 314572800) {// if less 300M
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_orange);
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_orange);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_orangeball);
            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));

            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_orange));
        } else {// if > 300M
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_red);
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_red);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_redball);

            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));

            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_red));
        }
    }

    /**
     * 进入扫描状态
     */
    @Override
    public void onStopped() {
        // Runs its setup once until onScanEnd clears scanning again.
        if (!isAdded() || this.scanning) return;
        this.scanning = true;
        scanStatusText.setVisibility(View.GONE);
        scanIcon.setVisibility(View.VISIBLE);
        spreadView.setVisibility(View.VISIBLE);
        windmillView.setVisibility(View.VISIBLE);
        windmillView.resume();
        windmillView.setSlow(false);
        completeCircle.setVisibility(View.GONE);

        if (scanIcon != null) {
            // Posted so it runs after layout, when the icon's window position and size are known.
            scanIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || presenter == null || presenter.isScanning())
                        return;
                    if (rippleAnimator == null) {
                        rippleAnimator = new ParticleEmitter(getActivity());
                    }

                    // The flag is set before the position check, so an early return at the check
                    // below still leaves it set.
                    if (rippleAnimator.emitting) return;
                    rippleAnimator.emitting = true;
                    int[] xyOnWindow = new int[2];
                    scanIcon.getLocationInWindow(xyOnWindow);
                    // A zero coordinate is taken to mean the icon is not laid out yet, and no
                    // particles are fired.
                    if (xyOnWindow[0] == 0 || xyOnWindow[1] == 0) return;
                    // Moves the point to the icon's centre: a left edge of 100 px and a width of
                    // 200 px give x = 200.
                    xyOnWindow[0] = xyOnWindow[0] + scanIcon.getWidth() / 2;
                    xyOnWindow[1] = xyOnWindow[1] + scanIcon.getHeight() / 2;
                    rippleAnimator.clearParticles();
                    rippleAnimator.emitting = true;
                    // Each burst fires 20 particles from the icon into centerLayout.
                    for (int i = 0; i < 20; i++) {
                        rippleAnimator.emit(centerLayout, getActivity(), scanIcon);
                    }
                }
            });
        }

        if (null != sizeAndUnitLayout && null != noGarbageTip && null != scanStatusText) {
            sizeAndUnitLayout.setVisibility(View.VISIBLE);
            noGarbageTip.setVisibility(View.GONE);
        }

        toggleNoGarbageAnimation(false);
        if (cleanButton != null) {
            // While scanning, the button is dimmed to 0.6 alpha and tagged ACTION_SCANNING, so
            // taps are ignored and the pulse is removed.
            cleanButton.setText(getString(R.string.scaning));
            cleanButton.setTag(ACTION_SCANNING);
            if (cleanButton.getAnimation() != null) {
                scaleAnimation.cancel();
                cleanButton.setAnimation(null);
            }
            cleanButton.setAlpha(0.6f);
        }

    }

    @Override
    public void onScanning(long scan) {
        if (!isAdded() || presenter == null) return;
        if (sizeText == null || unitText == null) {
            return;
        }
        // If the split fails, the old text stays, but the colour theme still follows the new size.
        String[] sizes = FileSizeFormatter.splitSize(scan);
        if (sizes != null && sizes.length == 2) {
            sizeText.setText(sizes[0]);
            unitText.setText(sizes[1]);
        }
        applyColorTheme(scan);
    }

    @Override
    public void onScanEnd() {
        if (!isAdded() || windmillView == null) return;

        // Clearing scanning lets the next onStopped run its full setup again.
        windmillView.setSlow(false);
        if (rippleAnimator != null) {
            rippleAnimator.stopEmitting();
        }
        this.scanning = false;
    }

    @Override
    public void onScanChanged() {
        // Ignored while the count-up runs. The refresh goes through TaskRunner.runOnMainThread,
        // and isAdded is checked again there because the fragment may be detached by the time it
        // runs.
        if (!isAdded() || resultAnimating) return;
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                presenter.refresh();
            }
        });
    }

    @Override
    public void onComplete() {
        if (!isAdded()) return;
        disableFirstLaunch();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here is undone in onDestroy.
        EventBus.getDefault().register(this);
        CleanDataManager.getInstance().addObserver(this);
        presenter = new CleanPresenter(this);
        this.scanning = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean2, container, false);
        // Views are bound before the ad load, since a rendered ad is placed into adContainer.
        bindViews(view);
        loadFeedAd();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed and the Lottie animation stopped before presenter.startScan is
        // called and the windmill bitmaps are freed.
        CleanDataManager.getInstance().deleteObserver(this);
        toggleNoGarbageAnimation(false);
        if (null != presenter) {
            presenter.startScan();
        }
        if (windmillView != null) {
            windmillView.releaseBitmaps();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderHolder event) {
        // Sets both static pending flags on CleanFuncAdapter for that class to read.
        CleanFuncAdapter.scorePending = true;
        CleanFuncAdapter.virusPending = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (windmillView != null) {
            windmillView.pause();
        }
        if (null != presenter) {
            // Called after the windmill is paused.
            presenter.register();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (windmillView != null) {
            windmillView.resume();
        }
        if (null != presenter) {
            // Only the first resume while the presenter reports a scan starts the count-up;
            // resultAnimating is set first so refreshes that come during the count-up are ignored.
            if (presenter.isScanning()) {
                if (firstResume) {
                    resultAnimating = true;
                    animateSizeCount();
                }
                initScrollListener();
            }
            presenter.detach();
        }
        // Cleared after the first resume whether or not the count-up ran.
        firstResume = false;
    }

    @Override
    public void update(EventObservable observable, Object data) {
        // Only the string "load_installed_apps_done" is acted on; other data is ignored.
        if (data instanceof String) {
            if (TextUtils.equals((String) data, "load_installed_apps_done")) {
                checkInstalledApps();
            }
        }
    }


    /**
     * Unlike startCleanPage, this omits the start-clean extra and keeps the host open, so Back
     * returns here.
     */
    public void openCleanDetail() {
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("from", 4);
        startActivity(intent);
    }


}
