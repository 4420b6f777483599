/*
 * Shows a progress bar with a percentage text and a "value/max" text. Max and progress set before
 * onCreate are kept in fields and applied once the views exist; progress set while the dialog is
 * stopped is kept in pendingProgress and shown again in onStart. Text changes go through a Handler
 * message with code 0, and postProgressUpdate sends none while one is still queued, so many quick
 * updates give one redraw.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.widget.MarketBaseDialog;

public class CleanProgressDialog extends MarketBaseDialog {

    public static final int MODE_NONE = 0;
    /**
     * Percentage and count texts follow the progress bar
     */
    public static final int MODE_PROGRESS = 1;

    TextView percentageText;
    TextView progressText;
    ProgressBar progressBar;
    private int maxProgress;
    private int progressMode = MODE_PROGRESS;
    private int lastShown;
    private Handler handler;
    private int pendingProgress;
    private boolean started;

    public CleanProgressDialog(Activity activity) {
        super(activity);
        maxProgress = 100;
    }

    private void postProgressUpdate() {
        // handler is null before onCreate and whenever the mode is not MODE_PROGRESS, so no text
        // update happens then; the hasMessages check merges repeated calls into one queued
        // message.
        if (progressMode == MODE_PROGRESS && handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the maximum progress value
     */
    public int getMax() {
        // Before onCreate there is no bar, so the stored value is returned instead.
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return maxProgress;
    }

    /**
     * Sets the maximum progress value
     */
    public void setMax(int maxProgress) {
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
            postProgressUpdate();
        } else {
            // Kept until onCreate passes it to the bar; once the bar exists only the bar holds the
            // maximum and this field is not updated.
            this.maxProgress = maxProgress;
        }
    }

    public void setProgress(int progress) {
        // started is true only between onStart and onStop. The value is always kept in
        // pendingProgress, which onStart shows again; only while started is the bar updated too.
        pendingProgress = progress;
        if (started) {
            progressBar.setProgress(progress);
            postProgressUpdate();
        }
    }

    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return pendingProgress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentLayout(R.layout.export_progress);
        super.onCreate(savedInstanceState);
        percentageText = (TextView) findViewById(R.id.tv_percentage);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        if (progressMode == MODE_PROGRESS) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Values are read from the bar when the message is handled, so a merged update
                    // still shows the latest progress and maximum.
                    int value = progressBar.getProgress();
                    int max = progressBar.getMax();
                    percentageText.setText(FileSizeFormatter.formatPercent(value, max));
                    progressText.setText(String.valueOf(value) + "/" + max);
                }
            };
            // A maximum of zero or less is not applied, and the bar keeps its layout default.
            if (maxProgress > 0) {
                setMax(maxProgress);
            }
            if (pendingProgress > 0) {
                // started is still false here because onStart runs after onCreate, so this only
                // stores the value; onStart then pushes it to the bar.
                setProgress(pendingProgress);
            }
            postProgressUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if (progressBar != null) {
            progressBar.setProgress(pendingProgress);
            postProgressUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }
}
