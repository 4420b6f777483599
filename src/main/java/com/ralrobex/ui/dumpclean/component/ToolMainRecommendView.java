/*
 * Shows one recommended cleaning function as a card with an icon, a description and an action
 * button. setFunctionItem stores the item and bindItem fills the card by item.type, hiding the
 * card for types it does not know. A tap on the card or the button reaches onClick. For types 5
 * and 2 it shows a rewarded ad first and moves on to the clean screen when that ad closes or
 * fails. The other types open their screen at once and close the host. setActivity must be called
 * before clicks of types 5 and 2, since it keeps the activity reference and preloads the ad, and
 * jumpToCleanPage does nothing without a live activity.
 */
package com.ralrobex.ui.dumpclean.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.cpucool.CpuCoolActivity;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.ralrobex.ui.home.clean2.CleanActivity2;
import com.ralrobex.ui.home.speed.SpeedupActivity;
import com.ralrobex.ui.virusclean.VirusCleanActivity;
import com.ralrobex.util.MemoryMonitor;
import com.os.libclean.ScanHelper;
import com.umeng.analytics.MobclickAgent;
import com.syridor.live.support.RewardAdCallback;
import com.syridor.live.support.RewardAdRequest;
import com.syridor.live.support.AdRequestFactory;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.CacheScanner2;
import com.syridor.live.support.CommonFunctionItem;
import com.syridor.live.support.RewardAdLoader;

import java.lang.ref.WeakReference;

public class ToolMainRecommendView extends FrameLayout implements View.OnClickListener {

    private String tag = ToolMainRecommendView.class.getSimpleName();
    /**
     * Set by setFunctionItem and read by onClick and jumpToCleanPage; onClick returns early while
     * it is still null.
     */
    private CommonFunctionItem functionItem;
    private TextView descText;
    private ImageView iconView;
    private CapsuleButton actionButton;

    /**
     * Created and loaded in setActivity; while it is null, the ad step is skipped and onClick goes
     * straight to jumpToCleanPage.
     */
    private RewardAdLoader adLoader;
    /**
     * A weak reference, so this view does not keep the activity alive; isActivityAlive checks it
     * before each use.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Both constructors run initView, which also logs a show event each time a card is built.
     */
    public ToolMainRecommendView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToolMainRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns true for types 1 to 11 after setting the description, icon and button text from
     * item.actionText. It returns false for null or any other type, and setFunctionItem then hides
     * the card.
     */
    @SuppressLint("SetTextI18n")
    private boolean bindItem(CommonFunctionItem item) {
        if (item == null) {
            return false;
        }
        switch (item.type) {
            case 3: {
                // splitSize gives a two-element array, a number and its unit, used as the two
                // format arguments of the description.
                long size = ScanHelper.getInstance().getCacheTrashSize();
                String[] sizeInfo = FileSizeFormatter.splitSize(size);
                descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_apk_desc, sizeInfo[0], sizeInfo[1])));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_azb);
                return true;
            }
            case 10: {
                descText.setText(getResources().getString(R.string.cleanDialog_VirusKillText2));
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_default);
                actionButton.setText(item.actionText);
                return true;

            }
            // The shown memory figure is adjusted. Under 70 becomes 75, 70 to 87 gets 6 added (80
            // becomes 86), and 88 or more is shown as measured.
            case 11: {
                //内存使用的百分比
                int memoryPercent = MemoryMonitor.getInstance().getUsedPercent(getContext());
                //通过规则算出推荐的比例
                if (memoryPercent < 70) {
                    memoryPercent = 75;
                } else if (memoryPercent < 88) {
                    memoryPercent = memoryPercent + 6;
                }
                String cleanDialog_SpeedUpText_recommend = getResources().getString(R.string.cleanDialog_SpeedUpText_recommend);
                String overStrFormat = "已超过" + memoryPercent + "%";
                String str = cleanDialog_SpeedUpText_recommend + overStrFormat + "，可能导致手机卡顿";
                // Only the percentage fragment is bold. With a 10-character prefix and a
                // 6-character fragment the span covers 10 to 16, and EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at either edge from taking the style.
                SpannableString ss = new SpannableString(str);
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        cleanDialog_SpeedUpText_recommend.length(),
                        cleanDialog_SpeedUpText_recommend.length() + overStrFormat.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descText.setText(ss);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_default);
                actionButton.setText(item.actionText);
                return true;
            }
            case 9: {
                descText.setText(getResources().getString(R.string.guide_clean_qq_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_qq);
                return true;
            }
            case 7: {
                descText.setText(getResources().getString(R.string.guide_clean_cpu_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_cpujw);
                return true;
            }
            case 5: {
                long size = ScanHelper.getInstance().getTotalSize();
                String[] sizeInfo = FileSizeFormatter.splitSize(size);
                // A size of zero or less uses fixed HTML text instead of the formatted size.
                if (size > 0) {
                    descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_demp_desc, sizeInfo[0], sizeInfo[1])));
                } else {
                    descText.setText(Html.fromHtml("手机有<font color=\"#ff5040\">大量</font>垃圾文件，卡顿严重"));
                }
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_ljql);
                return true;
            }
            case 8: {
                descText.setText(getResources().getString(R.string.guide_clean_power_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_cqsd);
                return true;
            }
            case 2: {
                // The size comes from CacheScanner2 rather than ScanHelper. As with type 5, a zero
                // size falls back to fixed HTML text.
                long wxSize = CacheScanner2.getInstance().getWechatJunkSize();
                //微信要特殊处理
                String[] sizeInfo = FileSizeFormatter.splitSize(wxSize);
                if (wxSize > 0) {
                    descText.setText(Html.fromHtml(getResources().getString(R.string.guide_clean_wx_desc, sizeInfo[0], sizeInfo[1])));
                } else {
                    descText.setText(Html.fromHtml("微信有<font color=\"#ff5040\">大量</font>垃圾文件，运行缓慢"));
                }
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_wx);
                return true;
            }
            case 6: {
                descText.setText(getResources().getString(R.string.guide_clean_pic_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_tp);
                return true;
            }
            case 1: {
                descText.setText(getResources().getString(R.string.guide_clean_notify_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_tz);
                return true;
            }
            case 4: {
                descText.setText(getResources().getString(R.string.guide_clean_video_desc));
                actionButton.setText(item.actionText);
                iconView.setImageResource(R.drawable.cleanresult_rec_ic_sp);
                return true;
            }
            // Unknown types fall through to return false.
            default: {

            }
        }
        return false;
    }

    /**
     * Sends a tap on the whole card to the button, so both go through onClick with the button's
     * id.
     */
    private void clickActionButton(View view) {
        actionButton.performClick();
    }

    private void startButtonAnim() {
        actionButton.getAnimHelper().startAnim();
    }

    /**
     * Acts only for types 5 and 2, the ones routed through the ad, and does nothing once the
     * activity is gone. It finishes the activity from activityRef, not from getContext.
     */
    private void jumpToCleanPage() {
        if (!isActivityAlive()) {
            return;
        }
        AppLogger.log("跳转到清理页面");
        //跳转对应的清理页面
        switch (functionItem.type) {
            case 5: {
                //垃圾清理
                Intent intent = new Intent(getContext(), CleanActivity2.class);
                getContext().startActivity(intent);
                activityRef.get().finish();
                break;
            }
            case 2: {
                //微信清理，特殊跳转
                MobclickAgent.onEvent(getContext(), "osClnp_weixin_click");
                // The action string lets the target screen tell which cleaning to run. NEW_TASK is
                // added here, while the type 5 intent above has no flag.
                Intent safeIntent = new Intent();
                safeIntent.setClass(getContext(), TencentCleanActivity.class);
                safeIntent.setAction("clean_wechat");
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(safeIntent);
                activityRef.get().finish();
                break;
            }
            default:
        }
    }

    private void initView() {
        MobclickAgent.onEvent(getContext(), "osClnp_recommend_show");
        removeAllViews();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_recommend, null);
        addView(rootView);
        actionButton = rootView.findViewById(R.id.tv_action);
        descText = rootView.findViewById(R.id.tv_desc);
        iconView = rootView.findViewById(R.id.img_ic);
        actionButton.setOnClickListener(this);

        // The button animation starts one second after the view is built, not when the card
        // becomes visible.
        actionButton.postDelayed(() -> startButtonAnim(), 1000);

        rootView.setOnClickListener(view -> {
            clickActionButton(view);
        });
    }

    /**
     * Counts the activity as alive only if the reference and activity exist and it is neither
     * finishing nor destroyed.
     */
    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null &&
                !activityRef.get().isFinishing() && !activityRef.get().isDestroyed();
    }

    /**
     * Only closing the ad or a video error continue to the clean page; the other callbacks do
     * nothing. It is attached to the loader in setActivity.
     */
    private RewardAdCallback adListener = new RewardAdCallback(){

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onAdClose() {
            jumpToCleanPage();
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onVideoError() {
            jumpToCleanPage();
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onRewardVerify() {
        }
    };

    @Override
    public void onClick(View v) {
        // Only the action button's id is handled; card taps arrive here through performClick.
        if (v.getId() == R.id.tv_action) {
            if (functionItem == null){
                return;
            }
            //统计事件
            MobclickAgent.onEvent(getContext(), "osClnp_recommend_click");
            switch (functionItem.type) {
                case 5:
                case 2: {
                    //需要开启激励视频广告
                    boolean showAd = false;
                    // If there is no loader or showAd returns false, the jump happens now.
                    // Otherwise it waits for onAdClose or onVideoError.
                    if (adLoader != null) {
                        showAd = adLoader.showAd(activityRef.get());
                    }
                    if (!showAd) {
                        jumpToCleanPage();
                    }
                    break;
                }
                case 9: {
                    // These types open their screen through CleanNavigator and then close the host
                    // screen when the context is an Activity.
                    CleanNavigator.openQqClean(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 4: {
                    CleanNavigator.openVideoClean(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 6: {
                    CleanNavigator.openPicClean(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 1: {
                    CleanNavigator.openNotifyClean(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 3: {
                    CleanNavigator.openApkFiles(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 8: {
                    CleanNavigator.openPowerSaving(getContext());
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
                case 10:
                case 11:
                case 7: {
                    // Each of the three types maps to its own screen class before the shared
                    // launch code below.
                    Intent intent = null;
                    if (functionItem.type == 10) {
                        intent = new Intent(getContext(), VirusCleanActivity.class);
                    } else if (functionItem.type == 11) {
                        intent = new Intent(getContext(), SpeedupActivity.class);
                    } else if (functionItem.type == 7) {
                        intent = new Intent(getContext(), CpuCoolActivity.class);
                    }
                    if (intent == null) {
                        return;
                    }
                    // Two ad request objects are built, one with false and one with true, and
                    // passed as extras under fixed keys for the started screen to read.
                    RewardAdRequest option = AdRequestFactory.create(getContext(), false);
                    RewardAdRequest optionBak = AdRequestFactory.create(getContext(), true);
                    intent.putExtra("RewardAdOption", option);
                    intent.putExtra("RewardAdOptionBak", optionBak);
                    getContext().startActivity(intent);
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null item hides the card but keeps the previously stored item. Any other item is stored
     * even when bindItem rejects it, and the card is then hidden.
     */
    public void setFunctionItem(CommonFunctionItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        functionItem = item;
        if (bindItem(item)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Keeps a weak reference to the activity and builds the loader with the two request objects,
     * the same pair onClick builds for types 10, 11 and 7. It then attaches adListener and starts
     * loading. Calling it again replaces the earlier loader.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        RewardAdRequest option = AdRequestFactory.create(getContext(), false);
        RewardAdRequest optionBak = AdRequestFactory.create(getContext(), true);
        adLoader = new RewardAdLoader(activity, option, optionBak);
        adLoader.setInteractionCallback(adListener);
        adLoader.loadAd2();
    }
}
