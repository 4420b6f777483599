/*
 * Shows a deep-clean score page with two cleanup rows, a native feed ad and one recommended
 * function. The score starts from the intent extra. computeProgress derives it as 90 plus points
 * for tasks found done, and refreshScore animates any rise and posts a ScoreChangedEvent. The back
 * key and the finish button both launch the wallpaper guide; onResume then logs whether a
 * wallpaper was set and closes the page. Every exit returns RESULT_OK through finish.
 */
package com.ralrobex.ui.deepclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.component.ToolMainRecommendView;
import com.ralrobex.ui.dumpclean.RecommendListProvider;
import com.ralrobex.ui.home.manage.accelerationball.NumberAnimTextView;
import com.ralrobex.ui.widget.FixedRatioImageView;
import com.ralrobex.util.CleanPreferences;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.service.WallpaperUtil2;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AdRequestFactory;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.FullScreenAdCallback;
import com.syridor.live.support.ScoreChangedEvent;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.CommonFunctionItem;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.AppUtils;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.DensityUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeepCleanActivity extends ImmersiveActivity implements View.OnClickListener {

    public static final String EXTRA_SCORE = "score";

    private FixedRatioImageView headBg; // 头部背景
    private NumberAnimTextView scoreText;
    /**
     * Current displayed score. It comes from the intent extra and is only raised by refreshScore.
     */
    private int score;

    /**
     * Cleanup flags. Once computeProgress sets one, it stays true and that row keeps adding its
     * points.
     */
    private boolean rubbishCleaned;
    private CapsuleButton rubbishButton;
    private boolean wechatCleaned;
    private CapsuleButton wechatCleanButton;
    private ImageView rubbishDoneIcon;
    private ImageView wechatDoneIcon;

    private TextView rubbishDescText;

    /**
     * Set just before launching the wallpaper guide, so the next onResume knows it is returning
     * from it.
     */
    private boolean wallpaperGuideShowing;
    protected ViewGroup adContainer;

    protected ToolMainRecommendView recommendView;

    /**
     * Lets onResume refresh the score only when coming back from a pause, not on the first resume
     * after creation.
     */
    private boolean paused;

    private Animator.AnimatorListener scoreAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only a final score of 100 changes the header, to the 90-and-above background.
            if (score == 100) {
                updateHeadBackground(score);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    private FullScreenAdCallback adListener = new FullScreenAdCallback() {
        @Override
        public void onAdLoaded(List<FeedAd> feedAds) {
            // Only the first ad in the list is rendered. The success event below is logged even
            // when the list is empty.
            if (feedAds != null && feedAds.size() > 0) {
                FeedAd ad = feedAds.get(0);
                ad.setActivity(DeepCleanActivity.this);
                ad.setViewListener(new FeedAd.NativeAdViewListener() {
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Clears the container before adding the rendered view, so it never holds
                        // more than the latest ad.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }

                    @Override
                    public void onAdShow(View view, int interactionType) {
                        MobclickAgent.onEvent(getApplicationContext(), "osClnp_feedad_show");
                    }

                    @Override
                    public void onAdClick(View view, int interactionType) {
                        MobclickAgent.onEvent(getApplicationContext(), "osClnp_feedad_click");
                    }
                });
                ad.render();
            }

            MobclickAgent.onEvent(getApplicationContext(), "osClnp_feedad_request_success");
        }

        @Override
        public void onError(int code, String message) {
            MobclickAgent.onEvent(getApplicationContext(), "osClnp_feedad_request_fail");
        }
    };

    private void updateHeadBackground(int score) {
        if (headBg == null) {
            return;
        }
        // Bands: 0–79 red, 80–89 orange, 90 and up blue. For example, 93 gets blue.
        if (score <= 79) {
            headBg.setImageResource(R.drawable.shape_scan_head_red_bg);
        } else if (score <= 89) {
            headBg.setImageResource(R.drawable.shape_scan_head_orange_bg);
        } else {
            headBg.setImageResource(R.drawable.scan_gradient_blue);
        }
    }

    private void loadFeedAd() {
        AdRequest request = AdRequestFactory.create(getApplicationContext());
        AdManager2.getInstance(getApplicationContext()).loadNativeAd(request, adListener);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is routed to the finish button's click, which starts the wallpaper guide. If
            // the lookup or click throws, default back handling runs instead.
            View goWallpaperSet = findViewById(R.id.deep_clean_finish);
            goWallpaperSet.performClick();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Set here so that every way of closing the page reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void onWallpaperGuideClick(View view) {
        // Set before starting the guide so the onResume after returning logs the outcome and
        // finishes. If the guide cannot start, the page closes at once.
        wallpaperGuideShowing = true;
        if (WallpaperUtil2.startWallpaperGuide(this)) {
            AppLogger.info("深度清理完成后壁纸引导");
            MobclickAgent.onEvent(this, "ospgwallpaperSet_show");
        } else {
            finish();
        }
    }

    @Override
    protected boolean isHelperEnabled() {
        return true;
    }

    private void refreshScore() {
        // 分数更新
        int progress = computeProgress(false);
        // Animates only when the new progress differs from the shown score, then broadcasts the
        // new value through EventBus.
        if (progress == 100 && canAnimateScore()) {
            resetScoreAnim();
            if (score != progress) {
                scoreText.animateNumberWith(score, progress, scoreAnimatorListener);
                score = progress;
                EventBus.getDefault().post(new ScoreChangedEvent(score));
            }
        } else if (progress > score && scoreText != null) {
            scoreText.animateNumberWith(score, progress, scoreAnimatorListener);
            score = progress;
            EventBus.getDefault().post(new ScoreChangedEvent(score));
        }

        // 是否需要提示修复
        if (progress == 100) {
            TextView tvScoreTip = findViewById(R.id.tv_sore_tip);
            if (tvScoreTip != null) {
                tvScoreTip.setText(getString(R.string.deep_clean_no_need_optimize_tip));
            }
        }
    }

    private void resetScoreAnim() {
    }

    private boolean canAnimateScore() {
        return false;
    }

    private void bindListeners() {
        rubbishButton.setOnClickListener(this);
        wechatCleanButton.setOnClickListener(this);
        findViewWithClick(R.id.deep_clean_finish, this::onWallpaperGuideClick);
    }

    private void readScoreFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            score = intent.getIntExtra(EXTRA_SCORE, 0);
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        // Same bands as updateHeadBackground, so the status bar matches the header color.
        if (score <= 79) {
            return R.color.head_red_gradual_start;
        } else if (score <= 89) {
            return R.color.head_orange_gradual_start;
        } else {
            return R.color.clean_bg_green;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any base-class step during creation that uses score, such
        // as the status bar color, sees the passed value rather than 0.
        readScoreFromIntent();
        super.onCreate(savedInstanceState);

        restoreStatusBar();
        setContentView(R.layout.activity_deep_clean);

        recommendView = findViewById(R.id.recommend_view);

        recommendView.setActivity(this);
        initViews();
        List<CommonFunctionItem> recommendItems = RecommendListProvider.getRecommendItems(this);
        // Sorted in place using the items' natural order, and the first item after sorting is the
        // one shown.
        Collections.sort(recommendItems);
        if (recommendView != null && recommendItems != null && recommendItems.size() > 0) {
            recommendView.setFunctionItem(recommendItems.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Score is recomputed only after a pause, so cleanup done elsewhere meanwhile can raise
        // it.
        if (paused) {
            paused = false;
            refreshScore();
        }
        // On return from the wallpaper guide, the preference flag is cleared, the result is
        // checked and logged with the device brand, and the page closes either way.
        if (wallpaperGuideShowing) {
            wallpaperGuideShowing = false;
            PrefsUtil.putBoolean("key_wall_paper_guide_showing", false);
            boolean success = WallpaperUtil2.isWallpaperSet(this);
            HashMap<String, String> map = new HashMap<>(2);
            map.put("brand", AdUtil.getBrand());
            if (success) {
                AppLogger.info("深度清理后壁纸引导设置成功");
                PrefsUtil.putBoolean("key_wall_paper_success", true);
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_success", map);
            } else {
                AppLogger.info("深度清理后壁纸引导设置失败");
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_fail", map);
            }
            finish();
        }
    }

    protected void initViews() {
        headBg = (FixedRatioImageView) findViewById(R.id.head_deep_clean_bg);

        scoreText = (NumberAnimTextView) findViewById(R.id.tv_percent_number);
        // Shows the intent score without animation. Later rises animate from this value.
        scoreText.setText(String.valueOf(score));

        rubbishButton = findViewById(R.id.tv_clean_rubbish); // 清理垃圾按钮
        rubbishDoneIcon = findViewById(R.id.iv_clean_rubbish_finish);
        wechatCleanButton = findViewById(R.id.tv_clean_wechat);
        wechatDoneIcon = findViewById(R.id.iv_clean_wechat_finish);
        rubbishDescText = findViewById(R.id.tv_clean_rubbish_desc);
        adContainer = findViewById(R.id.native_express_ad_container);
        findViewById(R.id.ll_ad_layout);

        updateHeadBackground(score);
        if (score == 100) {
            TextView tvScoreTip = findViewById(R.id.tv_sore_tip);
            if (tvScoreTip != null) {
                tvScoreTip.setText(getString(R.string.deep_clean_no_need_optimize_tip));
            }
        }

        bindListeners();
        // Run here only for its side effects: it marks finished rows and fills the rubbish
        // description. The score itself is not changed at this point.
        computeProgress(true);

        loadFeedAd();

        // Called after computeProgress so that wechatCleaned already reflects the initial check.
        animateDivider();
    }

    private void animateDivider() {
        // If the second row still needs cleaning, it slides in after 100 ms and the divider fades
        // in at 220 ms. Otherwise the divider fades in at 120 ms.
        long delay = 0;
        if (!wechatCleaned) {
            delay = 100L;
            slideInView(findViewById(R.id.rl_clean_wechat), delay);
        }

        View divider = findViewById(R.id.clean_divider);
        divider.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(divider, "alpha", 0, 1);
        alphaAnim.setDuration(120);
        alphaAnim.setStartDelay(delay + 120);
        alphaAnim.start();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Base is 90, plus 4 if rubbish was cleaned and plus 3 if the second task counts as done. This
     * gives 90, 93, 94 or 97, so 100 is never reached here.
     */
    private int computeProgress(boolean onInit) {
        int totalProgress = 0;

        // 绘制清理垃圾
        if (!rubbishCleaned) {
            long lastResultTime = CleanPreferences.getCleanFinishTime();
            // A clean finished within the last 4 hours (14,400,000 ms) counts as done: the button
            // is hidden and the done icon shown.
            if (System.currentTimeMillis() - lastResultTime < 4 * DateUtils.HOUR_IN_MILLIS) {
                rubbishCleaned = true;
                rubbishButton.setVisibility(View.GONE);
                rubbishDoneIcon.setVisibility(View.VISIBLE);
                totalProgress += 4;
            } else {
                long rubbishSize = CleanPrefs.getPreviousScanSize(0L);
                // Above the threshold, the description shows the formatted size through an
                // HTML-styled string. Otherwise a generic text is used.
                if (rubbishSize > CleanPreferences.getRubbishSizeThreshold()) {
                    String size = FileSizeFormatter.formatSizeShort(rubbishSize);
                    rubbishDescText.setText(Html.fromHtml(getString(R.string.deep_clean_rubbish_number_desc, size)));
                } else {
                    rubbishDescText.setText(R.string.deep_clean_rubbish_desc);
                }
            }
        } else {
            totalProgress += 4;
        }

        // 绘制清理微信
        String wechatPackage = "com.tencent.mm";

        if (!wechatCleaned) {
            long lastResultTime = CleanPreferences.getWechatCleanTime();
            // The row counts as done when the package is not installed or it was cleaned within
            // the last 4 hours. There is no descriptive text for the not-done case.
            if (!AppUtils.isAppInstalled(this, wechatPackage) || System.currentTimeMillis() - lastResultTime < 4 * DateUtils.HOUR_IN_MILLIS) {
                wechatCleaned = true;
                wechatCleanButton.setVisibility(View.GONE);
                wechatDoneIcon.setVisibility(View.VISIBLE);
                totalProgress += 3;
            }
        } else {
            totalProgress += 3;
        }

        return 90 + totalProgress;
    }

    private void slideInView(final View view, long delay) {
        if (view == null) {
            return;
        }
        // Starts 50 dp below its final place, then rises and fades in together over 120 ms. A
        // delay of 0 starts it immediately.
        float startY = DensityUtils.dpToPx(this, 50);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, alphaAnimator);
        animatorSet.setDuration(120);
        if (delay != 0) {
            animatorSet.setStartDelay(delay);
        }
        animatorSet.start();

    }
}
