/*
 * Shows the chosen photo under a looping scan line while work runs, and can switch to a failure
 * state offering cancel and change-photo actions. The constructor only stores the image path, hint
 * and listener. onCreate inflates the layout, binds views and listeners, then enters the loading
 * state. The cancel button and the cancel listener each dismiss the dialog and then report
 * onCancel; the change-photo button dismisses it and reports onConfirm.
 */
package com.syridor.effect.make;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syridor.common.ResourceUtils;
import com.syridor.effect.R;
import com.syridor.live.support.BaseDialog;
import com.syridor.live.support.ImageLoader;
import com.syridor.live.support.ScanDialogListener;

/**
 * 扫描进度对话框
 */
public class ScanProgressDialog extends BaseDialog {

    private ImageView photoView;
    private ImageView scanLine;

    private LinearLayout progressLayout;
    private TextView failMaskText;
    private TextView cancelText;
    private TextView changePhotoText;

    private String imagePath;
    private ScanDialogListener resultListener;
    private String hintText;

    /**
     * An empty hint keeps the layout's own change-photo text, because bindViews replaces it only
     * when the hint is non-empty.
     */
    public static ScanProgressDialog create(Context context, String imagePath, ScanDialogListener listener) {
        return new ScanProgressDialog(context, imagePath, "", listener);
    }

    public static ScanProgressDialog createWithHint(Context context, String imagePath, String hint, ScanDialogListener listener) {
        return new ScanProgressDialog(context, imagePath, hint, listener);
    }

    public ScanProgressDialog(Context context, String imagePath,
                              String hint, ScanDialogListener listener) {
        super(context, R.style.Base_CustomDialogTransparent);
        this.imagePath = imagePath;
        this.resultListener = listener;
        this.hintText = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed width of 304 dp converted to pixels; the height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ResourceUtils.dp2px(304.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.effect_scan_dialog, null);
        setContentView(root, params);
        // Only outside taps are blocked from cancelling. Other cancels still reach the cancel
        // listener set in bindListeners.
        setCanceledOnTouchOutside(false);

        bindViews();
        bindListeners();
        showLoading();
    }

    private void bindViews() {
        photoView = findViewById(R.id.img_pic_content);
        scanLine = findViewById(R.id.img_scan_line);
        progressLayout = findViewById(R.id.ll_cutout_ing);
        failMaskText = findViewById(R.id.tv_cut_fail_mask);
        cancelText = findViewById(R.id.tv_cut_out_cancel);
        changePhotoText = findViewById(R.id.tv_change_photo);

        // A null or empty hint leaves the layout's text in place.
        if (!TextUtils.isEmpty(hintText)) {
            changePhotoText.setText(hintText);
        }
    }

    /**
     * Loading state: the failure mask and both action texts are hidden, and the progress row and
     * scan line are shown while the photo loads and the line starts moving.
     */
    private void showLoading() {
        failMaskText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        changePhotoText.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        scanLine.setVisibility(View.VISIBLE);

        ImageLoader.loadUrlWithDefaults(context, imagePath, photoView);
        startScanAnimation();
    }

    /**
     * 更改照片按钮点击事件
     */
    private void onChangePhotoClick(View view) {
        dismiss();
        if (resultListener != null) {
            resultListener.onConfirm();
        }
    }


    /**
     * The reverse of showLoading. It stops the scan line but keeps the photo visible under the
     * failure mask. It relies on views bound in onCreate.
     */
    public void showFailure() {
        failMaskText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        changePhotoText.setVisibility(View.VISIBLE);

        progressLayout.setVisibility(View.GONE);
        scanLine.setVisibility(View.GONE);
        stopScanAnimation();
    }

    private void startScanAnimation() {
        // X stays at 0, while Y moves from 0 to one full parent height, so the line sweeps from
        // top to bottom of its container.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(1500);
        // -1 is Animation.INFINITE. With RESTART the line jumps back to the top after each 1500 ms
        // linear sweep.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        // The animation is set rather than started. Having no start time, it begins on the first
        // frame the line is drawn.
        scanLine.setAnimation(animation);
    }

    private void stopScanAnimation() {
        scanLine.clearAnimation();
    }

    /**
     * Clears the scan animation on every dismiss path, including the listener-driven ones below.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopScanAnimation();
    }

    private void bindListeners() {
        cancelText.setOnClickListener(view -> onCancelClick(view));

        // Covers cancels that do not come from the cancel button, such as a back press.
        setOnCancelListener(dialog -> handleCancel(dialog));

        changePhotoText.setOnClickListener(view -> onChangePhotoClick(view));
    }

    private void onCancelClick(View view) {
        dismiss();
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    /**
     * Same outcome as onCancelClick, so every cancel route reports onCancel to the listener.
     */
    private void handleCancel(DialogInterface dialog) {
        dismiss();
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

}
