/*
 * Shows a non-cancelable leave-confirmation dialog that fills its body with one native list ad and
 * logs each step to CommonStatistics under "leavePage". onCreate inflates the layout, finds the
 * views, starts the ad request with the stored AdOptions and wires the buttons. The request
 * callback renders the first returned ad into the container. Both buttons dismiss the dialog and
 * clear the exit-dialog flag in PopupStateManager, which HomeInsertAdHelper checks; only the exit
 * button calls the ExitListener.
 */
package com.syridor.app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.syridor.app.R;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.live.support.AdInteractionListener;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdOptions;
import com.syridor.live.support.BaseAdAdapter;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.NativeAdCallback;
import com.syridor.live.support.PopupStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Built as create(context).setOptions(...).setListener(...). A Dialog runs onCreate on its first
 * show(), so options must be set before show; otherwise the request gets whatever adOptions holds,
 * null if never set.
 */
public class ExitAdDialog extends BaseDialog {

    private ExitListener exitListener;

    private TextView titleView;
    private TextView detailView;
    private TextView continueButton;
    private TextView exitButton;
    private FrameLayout adContainer;

    private AdOptions adOptions;

    public ExitAdDialog(Context context) {
        super(context, R.style.dialog);
    }

    private void bindClicks() {
        exitButton.setOnClickListener(this::onExitClick);
        continueButton.setOnClickListener(this::onContinueClick);
        setOnDismissListener(this::onDialogDismiss);
    }

    /**
     * Clears the popup flag before dismissing, logs the leaveButton click, then hands control to
     * the listener; with no listener the dialog just closes.
     */
    private void onExitClick(View v) {
        PopupStateManager.getInstance().setExitDialogShowing(false);
        dismiss();
        PropEvent prop = new PropEvent();
        prop.pageName = "leavePage";
        prop.type = "leaveButton";
        prop.eventId = "click";
        CommonStatistics.logEvent(prop);
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /**
     * Logs the cancelButton click, then closes and clears the flag, so the home insert ad stops
     * treating this dialog as open.
     */
    private void onContinueClick(View v) {
        PropEvent prop = new PropEvent();
        prop.pageName = "leavePage";
        prop.type = "cancelButton";
        prop.eventId = "click";
        CommonStatistics.logEvent(prop);
        dismiss();
        PopupStateManager.getInstance().setExitDialogShowing(false);
    }

    private void findViews() {
        titleView = findViewById(R.id.dialog_exit_ad_title);
        detailView = findViewById(R.id.dialog_exit_ad_detail);
        continueButton = findViewById(R.id.dialog_exit_continue);
        exitButton = findViewById(R.id.dialog_exit_btn);
        adContainer = findViewById(R.id.dialog_exit_ad_container);
    }

    /**
     * Runs on every dismissal, including button clicks. Nulling the field makes renderAd stop
     * before the ad area if the load callback arrives after the dialog closed.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        // 移除NativeAdContainer
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before findViews, and the views before loadExitAd, because
        // renderAd writes into titleView, detailView and adContainer.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit_ad, null),
                createLayoutParams());
        findViews();
        loadExitAd();
        bindClicks();
        // With both cancel paths off, the back key and outside touches do nothing, so only the two
        // buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        PropEvent prop = new PropEvent();
        prop.pageName = "leavePage";
        prop.eventId = "show";
        CommonStatistics.logEvent(prop);
    }

    public static ExitAdDialog create(Context context) {
        return new ExitAdDialog(context);
    }

    public ExitAdDialog setListener(ExitListener listener) {
        this.exitListener = listener;
        return this;
    }

    public ExitAdDialog setOptions(AdOptions options){
        this.adOptions = options;
        return this;
    }

    /**
     * A failure logs a failed insertad request. A null or empty list returns without logging,
     * leaving the layout's default texts and an empty ad area. Only the first ad of a list is
     * rendered.
     */
    private void loadExitAd() {
        AdManager2.getInstance(getContext()).loadListAds(adOptions, new NativeAdCallback() {
            @Override
            public void onError(int code, String message) {
                PropEvent prop = new PropEvent();
                prop.pageName = "leavePage";
                prop.type = "insertad";
                prop.eventId = "request";
                prop.status = "fail";
                CommonStatistics.logEvent(prop);
            }

            @Override
            public void onAdLoaded(List<BaseAdAdapter> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                PropEvent prop = new PropEvent();
                prop.pageName = "leavePage";
                prop.type = "insertad";
                prop.eventId = "request";
                prop.status = "success";
                CommonStatistics.logEvent(prop);
                renderAd(list.get(0));
            }
        });
    }

    /**
     * The button text goes to the title and the source to the detail view, each only when
     * non-empty. This runs before the container check, so the texts can still change after
     * dismissal.
     */
    private void renderAd(BaseAdAdapter mEntity) {
        if (mEntity == null) return;
        if (!AppUtils.isActivityValid(getActivity())) return;
        if (!TextUtils.isEmpty(mEntity.getButtonText())) {
            titleView.setText(mEntity.getButtonText());
        }
        if (!TextUtils.isEmpty(mEntity.getSource())) {
            detailView.setText(mEntity.getSource());
        }
        if (adContainer == null) {
            return;
        }
        // Reuses a NativeAdContainer already at index 0, after clearing its children; otherwise it
        // creates one. Repeated renders therefore keep a single wrapper.
        FrameLayout viewGroup;
        View child = adContainer.getChildAt(0);
        if (child instanceof NativeAdContainer) {
            viewGroup = (NativeAdContainer) child;
            viewGroup.removeAllViews();
        } else {
            viewGroup = new NativeAdContainer(getActivity());
            adContainer.addView(viewGroup);
        }
        List<View> viewList = new ArrayList<>();
        viewList.add(adContainer);
        // For type 2 the adapter builds its own view. It is attached only when non-null and
        // parentless, since adding a view that already has a parent throws IllegalStateException;
        // otherwise this ad shows nothing.
        if (mEntity.getInteractionType() == 2) {
            View adView = mEntity.createAdView(getActivity());
            if (adView != null && adView.getParent() == null) {
                mEntity.renderAdView(getActivity(), viewGroup, null, viewList);
                viewGroup.addView(adView);
                mEntity.bindAdView(adView, adOptions, null);
            }
        } else {
            // Other types get a center-cropped image. Its URL is the description string when
            // non-empty, else the first getImageUrls() entry; with neither, the image stays blank.
            ImageView imageView = new AppCompatImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);
            viewGroup.addView(imageView);
            mEntity.renderAdView(getActivity(), viewGroup, null, viewList);
            if (!TextUtils.isEmpty(mEntity.getDescription())) {
                ImageLoader.loadUrlWithDefaults(viewGroup.getContext(), mEntity.getDescription(), imageView);
            } else if (mEntity.getImageUrls() != null && !mEntity.getImageUrls().isEmpty()) {
                List<String> images = mEntity.getImageUrls();
                ImageLoader.loadUrlWithDefaults(viewGroup.getContext(), images.get(0), imageView);
            }
        }
        // Exposure, click and per-ad errors are logged as insertad show, click and failed request;
        // status changes are ignored.
        mEntity.setInteractionListener(new AdInteractionListener() {
            @Override
            public void onExposed() {
                PropEvent prop = new PropEvent();
                prop.pageName = "leavePage";
                prop.type = "insertad";
                prop.eventId = "show";
                CommonStatistics.logEvent(prop);
            }

            @Override
            public void onClicked() {
                PropEvent prop = new PropEvent();
                prop.pageName = "leavePage";
                prop.type = "insertad";
                prop.eventId = "click";
                CommonStatistics.logEvent(prop);
            }

            @Override
            public void onStatusChanged() {

            }

            @Override
            public void onError(String message) {
                PropEvent prop = new PropEvent();
                prop.pageName = "leavePage";
                prop.type = "insertad";
                prop.eventId = "request";
                prop.status = "fail";
                CommonStatistics.logEvent(prop);
            }
        });
    }
}
