/*
 * Builds the privacy consent dialog and a follow-up warning dialog from server-provided UI config.
 * Placeholders in the content are turned into coloured, clickable policy and agreement links.
 * Accepting either dialog stores the privacy version and calls onAgree. Declining the first dialog
 * opens the warning dialog, and declining that one calls onCancel. Incomplete config ends in
 * onError, and each show or click is logged as a statistics event.
 */
package com.syridor.app.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.syridor.app.R;
import com.syridor.base.http.AppUrls;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.live.support.CommonDialog;
import com.syridor.live.support.PrefsUtil;

public class PrivacyDialogs {

    /**
     * 显示隐私弹窗
     *
     * @param activity        Activity
     * @param privacyEntity   隐私弹窗配置
     * @param privacyVersion  隐私版本
     * @param privacyCallback callback
     */
    public static void showPrivacyDialog(final Activity activity, final PrivacyEntity privacyEntity,final int privacyVersion, PrivacyCallback privacyCallback) {

        final PrivacyCallback callback = privacyCallback;
        // Without UI config there is nothing to render, so the caller is told via onError.
        if (privacyEntity == null || privacyEntity.privacyUIConfig == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        String content = privacyEntity.privacyUIConfig.content;
        String placeholder = privacyEntity.privacyUIConfig.replaceHolder;
        String privacyName = privacyEntity.privacyUIConfig.privacyText;
        String agreementName = privacyEntity.privacyUIConfig.agreementText;

        // agreementName is not part of this check.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(placeholder) || TextUtils.isEmpty(privacyName)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // replaceFirst treats the placeholder as a regex. With content "请阅读【】和【】" and placeholder
        // "【】", the first slot becomes privacyName and the next becomes agreementName. The privacy
        // index is taken before the second replacement, which lands later in the string, so that
        // index stays valid. indexOf returns the first occurrence, so a name that also appears
        // earlier in the content gets the span there.
        content = content.replaceFirst(placeholder, privacyName); // 替换为【隐私政策】
        int privacyNameStart = content.indexOf(privacyName);

        //continue to find 【】
        content = content.replaceFirst(placeholder, agreementName); // 替换为【用户协议】
        int agreementNameStart = content.indexOf(agreementName);

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        int textColor = Color.parseColor(privacyEntity.privacyUIConfig.clickTextColor);

        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        // Each range gets its own span object, because setting the same span instance again on a
        // Spannable moves it rather than adding it.
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(textColor);
        // 点击颜色
        spannable.setSpan(privacyColorSpan, privacyNameStart, privacyNameStart + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(textColor), agreementNameStart, agreementNameStart + agreementName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 点击交互
        spannable.setSpan(new PrivacyLinkSpan(AppUrls.getPrivacyUrl(), activity.getString(R.string.privacy)), privacyNameStart, privacyNameStart + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new PrivacyLinkSpan(AppUrls.getAgreementUrl(), activity.getString(R.string.userProtocol)), agreementNameStart, agreementNameStart + agreementName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final CommonDialog show = CommonDialog.with(activity)
                .setTitle(privacyEntity.privacyUIConfig.title)
                .setNegativeText(privacyEntity.privacyUIConfig.negativeBtnText)
                .setPositiveText(privacyEntity.privacyUIConfig.positiveBtnText)
                .setContent(spannable)
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(CommonDialog show) {
                        // Accepting stores the version that checkPrivacy compares against, so this
                        // dialog is not shown again until config.privacyVersion changes.
                        PrivacyConfigManager.getInstance().setAgreed(true);
                        PrefsUtil.putInt("privacy_status", privacyVersion);
                        if (callback != null) {
                            callback.onAgree();
                        }
                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "privacy";
                        propEvent.eventId = "allow";
                        CommonStatistics.logEvent(propEvent);
                    }

                    @Override
                    public void onNegativeClick(CommonDialog show) {
                        // The callback is not called on decline here; the warning dialog settles
                        // the outcome.
                        showWarningDialog(activity, privacyEntity.privacyWarningUIConfig,privacyVersion, callback);

                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "privacy";
                        propEvent.eventId = "deny";
                        CommonStatistics.logEvent(propEvent);
                    }
                });
        show.show();

        // The show event is logged after show() returns.
        PropEvent propEvent = new PropEvent();
        propEvent.pageName = "privacy";
        propEvent.eventId = "show";
        CommonStatistics.logEvent(propEvent);
    }

    /**
     * Second-chance dialog with the same placeholder handling. If the activity is no longer valid,
     * it returns without calling the callback at all.
     */
    private static void showWarningDialog(final Activity activity, PrivacyUIConfig warningUIConfig,final int privacyVersion, PrivacyCallback callback) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }

        if (warningUIConfig == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // The title comes from the warning config, not from the first dialog.
        String content = warningUIConfig.content;
        String title = warningUIConfig.title;
        String placeholder = warningUIConfig.replaceHolder;
        String privacyName = warningUIConfig.privacyText;
        String agreementName = warningUIConfig.agreementText;

        // 有配置异常
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(placeholder) || TextUtils.isEmpty(privacyName)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // The same two-step replacement as in showPrivacyDialog, so the privacy index is taken
        // before the agreement placeholder is replaced.
        content = content.replaceFirst(placeholder, privacyName);
        int privacyNameStart = content.indexOf(privacyName);
        content = content.replaceFirst(placeholder, agreementName); // 替换为【用户协议】
        int agreementNameStart = content.indexOf(agreementName);

        int textColor = Color.parseColor(warningUIConfig.clickTextColor);

        SpannableStringBuilder spannableStr = new SpannableStringBuilder(content);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(textColor);
        spannableStr.setSpan(privacyColorSpan, privacyNameStart, privacyNameStart + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(textColor), agreementNameStart, agreementNameStart + agreementName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStr.setSpan(new PrivacyLinkSpan(AppUrls.getPrivacyUrl(), activity.getString(R.string.privacy)), privacyNameStart, privacyNameStart + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new PrivacyLinkSpan(AppUrls.getAgreementUrl(), activity.getString(R.string.userProtocol)), agreementNameStart, agreementNameStart + agreementName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CommonDialog.with(activity)
                .setTitle(title)
                .setNegativeText(warningUIConfig.negativeBtnText)
                .setPositiveText(warningUIConfig.positiveBtnText)
                .setContent(spannableStr)
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(CommonDialog show) {
                        PrivacyConfigManager.getInstance().setAgreed(true);
                        PrefsUtil.putInt("privacy_status", privacyVersion);
                        if (callback != null) {
                            callback.onAgree();
                        }

                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "privacy";
                        // The type "retry" separates these events from the first dialog's allow
                        // and deny events.
                        propEvent.type = "retry";
                        propEvent.eventId = "allow";
                        CommonStatistics.logEvent(propEvent);
                    }

                    @Override
                    public void onNegativeClick(CommonDialog show) {
                        if (callback != null) {
                            // This is the only path that reports onCancel.
                            callback.onCancel();
                        }
                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "privacy";
                        propEvent.type = "retry";
                        propEvent.eventId = "deny";
                        CommonStatistics.logEvent(propEvent);
                    }
                }).show();
    }

    /**
     * Clickable span that opens WebViewActivity for its URL and title. updateDrawState overrides
     * the default without calling super, so the link has no underline.
     */
    private static class PrivacyLinkSpan extends ClickableSpan {
        String linkUrl;
        String linkTitle;

        public PrivacyLinkSpan(String privacyUrl, String linkTitle) {
            this.linkUrl = privacyUrl;
            this.linkTitle = linkTitle;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The activity is started from the clicked view's context.
            WebViewActivity.startActivity(widget.getContext(), linkUrl, linkTitle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A fixed link colour is used here, independent of the clickTextColor in the config.
            ds.setColor(Color.parseColor("#f71337"));
        }
    }
}
