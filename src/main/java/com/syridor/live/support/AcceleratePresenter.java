package com.syridor.live.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ralrobex.R;
import com.ralrobex.ui.shortcut.TaskInfoProvider;
import com.ralrobex.util.notificationmanage.residentnotification.view.AccelerateView;

/**
 * The one-tap accelerate run: plays the zoom, stops killable background apps through
 * TaskInfoProvider on a worker thread, and once that is done (and the animation has had
 * {@link #MIN_ANIM_MS}) shows how much memory was freed, with the junk-clean tip under it.
 */
public class AcceleratePresenter {

    static final long MIN_ANIM_MS = 2000L;

    private final Context context;
    private final AccelerateView view;
    private final TaskInfoProvider taskInfoProvider;
    private long startTime;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TaskInfoProvider.MSG_WHAT_DONE) {
                return;
            }
            final int count = msg.getData().getInt("process_count");
            final String size = msg.getData().getString("process_size");
            long wait = Math.max(0, MIN_ANIM_MS - (SystemClock.uptimeMillis() - startTime));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(count, size);
                }
            }, wait);
        }
    };

    AcceleratePresenter(Context context, AccelerateView view) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.taskInfoProvider = new TaskInfoProvider(context);
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        view.updateProgress(0);
        view.playZoomAnimation();
        taskInfoProvider.cleanAsync(handler);
    }

    private void finish(int count, String size) {
        view.updateProgress(100);
        CharSequence result = count > 0
                ? context.getString(R.string.accelerate_result, size)
                : context.getString(R.string.accelerate_result_none);
        view.setTipsTag(AccelerateView.RUBBISH);
        view.showResult(result, context.getString(R.string.accelerate_next_tip));
    }
}
