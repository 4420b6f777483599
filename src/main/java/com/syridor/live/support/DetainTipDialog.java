/*
 * Builds a dialog that cannot be cancelled and whose content is gathered by chained setters. The
 * content is applied to the layout only in onCreate, which the platform runs the first time the
 * dialog is shown, so setters called after that first show no longer change what is on screen.
 * Each of the two buttons runs the listener given to setButtons, or simply dismisses when that
 * listener is null. The tag and the three report parameter sets are only stored and handed back
 * through getters for the caller's own reporting.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;

/**
 * The retention prompt the cleaner's home shows on back press: a titled card with a message, a
 * picture, a positive button and a close button. The setters chain; call show() last.
 */
public class DetainTipDialog extends Dialog {

    private String title;
    /**
     * Drawable resource id drawn to the left of the title; 0 draws no icon.
     */
    private int titleIcon;
    private String message;
    private String positiveText;
    /**
     * 0 leaves the picture that the layout itself sets.
     */
    private int imageRes;
    private String tag;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private ReportParams closeParams;
    private ReportParams showParams;
    private ReportParams clickParams;

    public DetainTipDialog(Activity activity) {
        super(activity);
        // Back presses and outside touches cannot close it, so it ends only through its buttons or
        // a caller's dismiss().
        setCancelable(false);
    }

    public DetainTipDialog setTitle(String title, int iconRes) {
        this.title = title;
        this.titleIcon = iconRes;
        return this;
    }

    public DetainTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public DetainTipDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DetainTipDialog setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public DetainTipDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    /**
     * @param negative run by the close button
     * @param positive run by the positive button
     */
    public DetainTipDialog setButtons(View.OnClickListener negative, View.OnClickListener positive) {
        this.negativeListener = negative;
        this.positiveListener = positive;
        return this;
    }

    /**
     * Parameters of the close, show and click reports; any may be null.
     */
    public DetainTipDialog setReportParams(ReportParams close, ReportParams show, ReportParams click) {
        this.closeParams = close;
        this.showParams = show;
        this.clickParams = click;
        return this;
    }

    public ReportParams getShowParams() {
        return showParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detain_tip);
        TextView titleView = findViewById(R.id.tv_detain_title);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, 0, 0, 0);
        ((TextView) findViewById(R.id.tv_detain_message)).setText(message);
        ImageView imageView = findViewById(R.id.iv_detain_image);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        TextView positive = findViewById(R.id.btn_detain_positive);
        positive.setText(positiveText);
        // A positive listener that is set replaces the default dismiss, so that listener must
        // close the dialog itself if the dialog should go away.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick(v);
            else dismiss();
        });
        // The close button follows the same rule: a set negative listener takes over from dismiss
        // entirely.
        findViewById(R.id.btn_detain_close).setOnClickListener(v -> {
            if (negativeListener != null) negativeListener.onClick(v);
            else dismiss();
        });
    }
}
