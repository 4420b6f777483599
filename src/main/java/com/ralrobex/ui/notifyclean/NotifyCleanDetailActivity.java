/*
 * Runs the notification-cleanup screen as a chain of steps, each started by the previous one
 * finishing. handleIntent reads the entrance extra and either opens the notification list directly
 * or first plays a one-second scan animation. showNotifyFragment hosts NotifyCleanFragment when
 * NotifyCleanManager holds notifications; otherwise it empties the manager and starts
 * playFinishAnimation. From there the end of each animator calls the next step: showCleanFinish,
 * then showCleanResult, then showInfoStream. The activity listens on the default EventBus between
 * onCreate and onDestroy, and it closes through finishAndCleanNotifications when listener access
 * or the clean setting is found off.
 */
package com.ralrobex.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.settings.SettingActivity;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CleanFlags;
import com.syridor.live.support.NotificationSwitchEvent;
import com.syridor.live.support.ViewAnimationHelper;
import com.syridor.live.support.ViewHeightAnimator;
import com.syridor.live.support.ScreenUtil;
import com.syridor.live.support.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class NotifyCleanDetailActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Stored under KEY_ENTRANCE_TYPE. In handleIntent, any value other than ENTRANCE_NOTIFICATION,
     * including a missing extra, takes the scan-animation path.
     */
    public static final int ENTRANCE_DEFAULT = 0;
    public static final String KEY_ENTRANCE_TYPE = "key_entrance_type";
    public static final int ENTRANCE_NOTIFICATION = 1;
    /**
     * showInfoStream adds the result fragment under this tag, so a later call can find the earlier
     * fragment and remove it.
     */
    private static final String INFO_STREAM_FRAGMENT_TAG = "NotifyCleanInfoStreamListFragment";

    // 等待时间(毫秒)
    private static final int DELAY_MS = 1000;

    private View cleanFinishView;
    private View cleanResultView;
    private ImageView doneIcon;
    private TextView cleanDescView;
    private TextView cleanTipsView;
    private View infoStreamContainer;
    private View cleanResultContainer;
    private View scanningDivider;
    /**
     * Holds the enabled flag from the most recent CleanEvent whose type is "notificationClean".
     */
    private boolean notificationCleanOn;
    /**
     * Scan overlay; applyImmersiveLayout adds the status-bar height to its layout height.
     */
    private View animView;

    private View scanningItem;
    private TextView cleanDescText;
    private TextView titleView;
    private View notificationContainer;
    private View cleanFinishContainer;
    private TextView rightText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * initViews registers this listener only on the prl_back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both base-class flags are set before super.onCreate runs.
        immersiveEnabled = false;
        navigationImmersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_detail);
        // On unsupported devices the activity leaves at once, without its exit animation, and
        // skips EventBus registration, view lookup and intent handling.
        if (!NotifyCleanManager.isSupported(this)) {
            setNoFinishAnimation(true);
            finish();
            return;
        }
        // Views are looked up before applyImmersiveLayout resizes animView and before handleIntent
        // starts animations on them.
        registerEventBus();
        initViews();
        applyImmersiveLayout();
        handleIntent();
    }

    /**
     * The auto flag is only passed on to NotifyCleanFragment.newInstance. With an empty list, the
     * manager is cleared (it counts and posts nothing when already empty), and the finish chain
     * then runs with a count of 0.
     */
    private void showNotifyFragment(boolean auto) {
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }
        if (NotifyCleanManager.getInstance().getNotifications().size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                NotifyCleanFragment notifyFragment = NotifyCleanFragment.newInstance(auto);
                // commitAllowingStateLoss lets the replace go through even when it runs after the
                // state is saved, for example from the delayed scan runnable.
                fm.beginTransaction().replace(R.id.fl_notification, notifyFragment, "NotifyCleanDetailFragment").commitAllowingStateLoss();
            }
        } else {
            NotifyCleanManager.getInstance().clearNotifications(this, true);
            playFinishAnimation();
        }
    }

    /**
     * Shows the scan row, divider and overlay with a fixed icon and label. After 1000 ms it hides
     * them again and opens the list with auto set to false.
     */
    private void startScanAnimation() {
        cleanFinishContainer.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.VISIBLE);
        scanningDivider.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) findViewById(R.id.iv_scanning_icon);
        iconView.setImageResource(R.drawable.noticebar_temp);
        TextView textView = (TextView) findViewById(R.id.tv_scanning_name);
        textView.setText(getString(R.string.notification_clean_scan));
        ViewAnimationHelper.animateIn(this, animView);
        // The Handler is created on the UI thread here, so the delayed runnable also runs on the
        // UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                animView.clearAnimation();
                animView.setVisibility(View.GONE);
                scanningItem.setVisibility(View.GONE);
                scanningDivider.setVisibility(View.GONE);
                showNotifyFragment(false);
            }
        }, 1000);
    }

    /**
     * Scales size_container to half size on both axes over 800 ms. Only when that ends is the
     * tvCleanTips view inside cleanFinishView made visible.
     */
    private void playSizeShrinkAnimation() {
        final RelativeLayout sizeView = (RelativeLayout) findViewById(R.id.size_container);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(sizeView, "scaleX", 1f, 0.5f).setDuration(800);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(sizeView, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both cleanFinishView and its tips child are checked for null before the tips
                // view is revealed.
                if (cleanFinishView != null && cleanFinishView.findViewById(R.id.tvCleanTips) != null) {
                    cleanFinishView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void applyImmersiveLayout() {
        // On KitKat and later, the view_mask spacer takes the status-bar height and animView grows
        // by the same amount. For example, a 200 px overlay with a 60 px status bar becomes 260
        // px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarIconMode(this, true);
            StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            int statusHeight = StatusBarUtil.getStatusBarHeight(this);
            View statusBar = findViewById(R.id.view_mask);
            // The cast requires view_mask to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = statusHeight;
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams animViewLayoutParams = animView.getLayoutParams();
            animViewLayoutParams.height = animViewLayoutParams.height + statusHeight;
            animView.setLayoutParams(animViewLayoutParams);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service, start this
     * screen.
     */
    public static void start(Context context, int type, boolean auto) {
        if (context != null) {
            Intent intent = new Intent(context, NotifyCleanDetailActivity.class);
            intent.putExtra(KEY_ENTRANCE_TYPE, type);
            // handleIntent reads this key back only on the ENTRANCE_NOTIFICATION path.
            intent.putExtra("key_auto_clean", auto);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.junk_title_txt);
        titleView.setText(R.string.notify_manager);

        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        // The settings button is hidden, and the title bar gets the green clean background.
        findViewById(R.id.title_container).setBackgroundResource(R.color.clean_bg_green);
        rightText = ((TextView) findViewById(R.id.junk_right_txt));

        notificationContainer = findViewById(R.id.fl_notification);
        cleanResultContainer = findViewById(R.id.fl_clean_result);
        cleanFinishContainer = findViewById(R.id.fl_clean_finish);

        cleanFinishView = findViewById(R.id.clean_finish);
        cleanResultView = findViewById(R.id.clean_result);
        cleanDescView = (TextView) findViewById(R.id.tv_clean_desc);

        infoStreamContainer = findViewById(R.id.fl_infostream);
        cleanTipsView = (TextView) findViewById(R.id.tvCleanTips);
        cleanDescText = (TextView) findViewById(R.id.clean_desc);

        scanningItem = findViewById(R.id.rl_scanning_item);
        scanningDivider = findViewById(R.id.scanning_item_divider);
        animView = findViewById(R.id.view_anim);
        // The result card is sized to 24.4% of the screen height; a 1920 px screen gives 468 px.
        // showCleanFinish animates cleanFinishView to the same target.
        ViewGroup.LayoutParams lp = cleanResultView.getLayoutParams();
        if (lp != null) {
            lp.height = (int) (ScreenUtil.getScreenHeight() * 0.244f);
            cleanResultView.setLayoutParams(lp);
        }
    }

    /**
     * Empties the shared list and refreshes the service. It then sends the user to the guide
     * screen and closes this one without an exit animation.
     */
    private void finishAndCleanNotifications() {
        NotifyCleanManager.getInstance().clearNotifications(this, false);
        NotificationCleanService.refreshService();
        NotificationGuideActivity.launch(this);
        setNoFinishAnimation(true);
        finish();
    }

    /**
     * Switches to the result container, writes the description from count, and plays the medal and
     * fade animations. When they end, the info stream opens with the same count.
     */
    private void showCleanResult(final long count) {
        if (isFinishing()) {
            return;
        }
        // The tip shows only when the feature is supported and
        // NotificationCleanService.serviceReady is true.
        boolean showTip = false;
        if (NotifyCleanManager.isSupported(this)) {
            showTip = NotificationCleanService.serviceReady;
        }
        cleanResultContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);
        cleanFinishContainer.setVisibility(View.GONE);
        showCleanTip(showTip);
        if (count > 0) {
            // Html.fromHtml renders markup in the formatted count string. Any exception is
            // swallowed, leaving the previous text in place.
            try {
                if (cleanDescView != null) {
                    cleanDescView.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, count)));
                }
            } catch (Exception ignored) {
            }
        } else {
            if (cleanDescView != null) {
                cleanDescView.setText(R.string.notification_clean_no_cache);
            }
        }
        doneIcon = (ImageView) cleanResultView.findViewById(R.id.iv_done);
        View cleanOverTxt = cleanResultView.findViewById(R.id.rl_clean_over);
        // The first animator stretches the icon from 0 to 1 and back to 0 while one medal drawable
        // is shown. The second then stretches it from 0 to 1 with the other drawable.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0, 1, 0);
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0, 1);
        animatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorX, animatorY);

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(cleanOverTxt, "alpha", 0f, 1f);
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.playTogether(animatorSet, animatorAlpha);
        // setDuration on a set applies to each child, nested sets included. Each medal step
        // therefore runs 600 ms (1200 ms in sequence) while the fade runs 600 ms, and the end
        // listener fires after the longer branch.
        finalAnimatorSet.setDuration(600);
        finalAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showInfoStream(count);
            }
        });
        finalAnimatorSet.start();
    }

    private void handleIntent() {
        Intent intent = null;
        int type = ENTRANCE_DEFAULT;
        intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(KEY_ENTRANCE_TYPE, ENTRANCE_DEFAULT);
        }
        // The service is only asked to run while isSupported still holds when the intent is
        // handled.
        if (NotifyCleanManager.isSupported(this)) {
            NotificationCleanService.ensureRunning();
        }
        switch (type) {
            case ENTRANCE_NOTIFICATION:
                boolean auto = false;
                if (getIntent() != null) {
                    auto = getIntent().getBooleanExtra("key_auto_clean", false);
                }
                showNotifyFragment(auto);
                break;
            default:
                startScanAnimation();
                break;
        }
    }

    /**
     * Turns the right-hand title text into a tappable tip, or hides it when show is false.
     * rightText is null only if initViews has not run.
     */
    private void showCleanTip(boolean show) {
        if (rightText == null) {
            return;
        }
        if (show) {
            final SpannableStringBuilder tipBuilder = new SpannableStringBuilder("清理不彻底？点击解决 >");
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.clean_scan_size_green));
            // The tip string is 12 characters long, so the color span and the click span over [6,
            // 12) cover everything after the sixth character.
            tipBuilder.setSpan(span, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    // A tap sets the shared clickedSettings flag, opens the notification-clean
                    // settings, and then updates the usage-day and retention stamps.
                    CleanFlags.clickedSettings = true;
                    SettingActivity.startNotificationClean(NotifyCleanDetailActivity.this);
                    NotifyCleanManager.getInstance().checkDailyReset();
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    // No underline is drawn, so the clickable part shows only in the green color.
                    ds.setUnderlineText(false);
                }
            };
            tipBuilder.setSpan(clickSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would receive no taps. The transparent
            // highlight hides the tap flash.
            rightText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            rightText.setMovementMethod(LinkMovementMethod.getInstance());
            rightText.setText(tipBuilder);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        start(context, ENTRANCE_DEFAULT, false);
    }

    public void showInfoStream(long count) {
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any earlier result fragment is removed in the same transaction, so repeated calls do not
        // stack fragments.
        Fragment fragment = fragmentManager.findFragmentByTag(INFO_STREAM_FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }

        // The finish time is recorded before the result fragment is created and added.
        CleanPreferences.setCleanNotifyFinishTime();
        final CleanResultFragment resultFragment = CleanResultFragment.newInstance(count, 600);
        // Lets the result fragment show or hide the title-bar tip itself.
        resultFragment.setOnShowListener(showTip -> showCleanTip(showTip));
        transaction.add(R.id.fl_infostream, resultFragment, INFO_STREAM_FRAGMENT_TAG).commitAllowingStateLoss();

        // The container slides up from its own height to 0. If it has not been laid out yet,
        // getHeight is 0 and nothing visibly moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", infoStreamContainer.getHeight(), 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                resultFragment.hideHead();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultFragment.showHead();
                cleanResultContainer.setVisibility(View.GONE);
            }
        });
        // Any exception from starting the animator is swallowed, so the fragment is already added
        // even if the slide never plays.
        try {
            animator.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made by registerEventBus in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the screen can close directly from here once the
     * clean-notification setting reads off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationSwitchEvent event) {
        if (!CleanPreferences.isEnableCleanNotificationOn()) {
            finishAndCleanNotifications();
        }
    }

    /**
     * The check runs on every resume, including the first one. Returning from system settings with
     * listener access revoked closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils2.isNotificationListenerEnabled(this)) {
            finishAndCleanNotifications();
        }
    }

    /**
     * With a positive count, the description is swapped for the tips view. The size block then
     * fades out over 200 ms while cleanFinishView grows over 400 ms, and the end of the growth
     * calls showCleanResult.
     */
    public void showCleanFinish(final long count) {
        if (isFinishing()) {
            return;
        }
        if (count > 0) {
            cleanDescText.setVisibility(View.GONE);
            cleanTipsView.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.find_wonderland);
        cleanFinishContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);
        View sizeView = cleanFinishContainer.findViewById(R.id.size_container);
        ObjectAnimator alphaSize = ObjectAnimator.ofFloat(sizeView, "alpha", 1f, 0f);
        alphaSize.setDuration(200);

        // At density 3 the start is 450 px. On a 2340 px screen the target is 570 px (2340 ×
        // 0.244, truncated).
        int from = DensityUtils.dpToPx(150f);//旧大小
        int to = (int) (ScreenUtil.getScreenHeight() * 0.244f);//新大小
        Animator heightAnimator = ViewHeightAnimator.createAnimator(cleanFinishView, from, to);
        heightAnimator.setDuration(400);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Animator callbacks can arrive after the activity is gone, so both callbacks
                // check validity before touching views or chaining on.
                if (ActivityUtils2.isFragmentActivityInvalid(NotifyCleanDetailActivity.this)) {
                    return;
                }
                if (cleanResultView != null) {
                    cleanResultView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ActivityUtils2.isFragmentActivityInvalid(NotifyCleanDetailActivity.this)) {
                    return;
                }
                showCleanResult(count);
            }
        });

        AnimatorSet finishSet = new AnimatorSet();
        finishSet.playTogether(alphaSize, heightAnimator);
        finishSet.start();
    }

    /**
     * Starts the size shrink, and at the same time shrinks clean_finish to 60% of its measured
     * height, for example 500 px to 300 px. When the height animation ends, showCleanFinish runs
     * with a count of 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void playFinishAnimation() {
        if (cleanFinishContainer != null) {
            playSizeShrinkAnimation();
            FrameLayout view = (FrameLayout) cleanFinishContainer.findViewById(R.id.clean_finish);
            if (view == null) {
                return;
            }
            // getMeasuredHeight reads the result of this measure pass, so the height is available
            // even before layout.
            StorageUtils.measureView(view);
            int height = view.getMeasuredHeight();
            int newHeight = (int) (height * 0.6);
            ViewHeightAnimator.animateHeight(view, height, newHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showCleanFinish(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        // A null event, or an event of any other type, leaves the flag unchanged.
        if (event != null && "notificationClean".equals(event.type)) {
            notificationCleanOn = event.enabled;
        }
    }
}
