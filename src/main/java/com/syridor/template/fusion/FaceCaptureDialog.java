/*
 * A dialog showing a captured image with a looping scan line while a result is pending, then
 * switchable to a failure state. onCreate inflates the 304 dp layout, binds the views, and starts
 * loading by loading the image at path and starting the scan animation. The caller calls
 * showFailure to show the tip and reshoot text. Clicking reshoot dismisses the dialog and notifies
 * the listener from setListener. showFailure and dismiss use views bound in onCreate, so they need
 * the dialog to have been created.
 */
package com.syridor.template.fusion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syridor.common.ResourceUtils;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.ImageLoader;
import com.syridor.template.R;

public class FaceCaptureDialog extends BaseDialog {

    private LinearLayout loadingLayout;
    private ImageView picture;
    private String path;
    private ImageView scanLine;

    private TextView failureTip;
    /**
     * Optional; when null, reshoot only dismisses.
     */
    private ExitListener listener7;
    private TextView reshootText;

    public FaceCaptureDialog(Context context, String path) {
        super(context, R.style.Base_CustomDialogTransparent);
        this.path = path;
    }

    public static FaceCaptureDialog create(Context context, String path) {
        return new FaceCaptureDialog(context, path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ResourceUtils.dp2px(304.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.xs_video_face_dialog, null), params);
        // Neither outside touches nor the back key close it; only reshoot or the caller do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
        bindListeners();
        startLoading();
    }

    private void bindViews() {
        picture = findViewById(R.id.img_pic_content);
        scanLine = findViewById(R.id.img_scan_line);
        loadingLayout = findViewById(R.id.video_face_loading_layout);
        failureTip = findViewById(R.id.tv_failure_tip);
        reshootText = findViewById(R.id.tv_reshoot);
    }

    private void bindListeners() {
        reshootText.setOnClickListener(this::onReshootClicked);
    }

    private void startLoading() {
        failureTip.setVisibility(View.GONE);
        reshootText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        scanLine.setVisibility(View.VISIBLE);
        ImageLoader.loadUrlWithDefaults(context, path, picture);
        startScanAnimation();
    }

    private void startScanAnimation() {
        // X stays at 0 while Y moves from 0 to the full parent height. The line sweeps top to
        // bottom every 1.5 s, jumps back to the top, and repeats without end (-1) at constant
        // speed.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        translate.setDuration(1500);
        translate.setRepeatCount(-1);
        translate.setRepeatMode(TranslateAnimation.RESTART);
        translate.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(translate);
    }

    /**
     * Switches to the failure layout and stops the infinite scan so it does not keep animating
     * hidden.
     */
    public void showFailure() {
        failureTip.setVisibility(View.VISIBLE);
        reshootText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        scanLine.setVisibility(View.GONE);
        stopScanAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The animation is cleared on every dismiss path, including reshoot and calls from
        // outside.
        stopScanAnimation();
    }

    private void stopScanAnimation() {
        scanLine.clearAnimation();
    }

    private void onReshootClicked(View v) {
        // Dismissing first means the listener runs with the dialog already closed.
        dismiss();
        if (listener7 != null) {
            listener7.onExit();
        }
    }

    public FaceCaptureDialog setListener(ExitListener listener) {
        this.listener7 = listener;
        return this;
    }
}
