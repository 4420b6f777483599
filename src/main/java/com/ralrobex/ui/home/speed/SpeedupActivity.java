/*
 * Speed-up screen flow. onCreate records memory use before cleaning, sets the ball to the current
 * score and wires a tap on the ball to speedUp. speedUp starts TaskInfoProvider.cleanAsync with a
 * handler. The provider's MSG_WHAT_DONE message carries the stopped process count and freed size
 * to onCleaned, which records the finish time so SpeedManager scores 100 for the next three
 * minutes. onDestroy drops pending messages, so a late result does not reach a finished screen.
 */
package com.ralrobex.ui.home.speed;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.home.manage.accelerationball.AccelerationBallController;
import com.ralrobex.ui.shortcut.LevelAdjuster;
import com.ralrobex.ui.shortcut.TaskInfoProvider;
import com.ralrobex.ui.shortcut.WeakActivityHandler;
import com.ralrobex.util.CleanPreferences;

/**
 * Speed-up screen, opened by the home's "notification" code 10, its back-press prompt,
 * ToolMainRecommendView and CleanNavigator.openSpeedup. The acceleration ball counts down from
 * 100 to the speed score; a tap on it stops the killable background apps (TaskInfoProvider) and
 * raises the score to 100, with the count and memory freed shown under the ball.
 */
public class SpeedupActivity extends BaseActivity {

    private AccelerationBallController ballController;
    private TaskInfoProvider taskInfoProvider;
    private TextView resultText;
    /**
     * Stops a second tap from starting another clean while one is running; it is cleared only in
     * onCleaned.
     */
    private boolean cleaning;
    /**
     * Captured once in onCreate, so each level adjustment compares against memory use from before
     * any clean started on this screen.
     */
    private int usedPercentBefore;

    /**
     * The activity arrives as a parameter instead of through this, and message codes other than
     * MSG_WHAT_DONE are ignored.
     */
    private final WeakActivityHandler<SpeedupActivity> handler = new WeakActivityHandler<SpeedupActivity>(this) {
        @Override
        public void handleTypedMessage(Message message, SpeedupActivity activity) {
            if (message.what == TaskInfoProvider.MSG_WHAT_DONE) {
                activity.onCleaned(message.getData().getInt("process_count"),
                        message.getData().getString("process_size"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedup);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        resultText = findViewById(R.id.tv_speedup_result);
        taskInfoProvider = new TaskInfoProvider(this);
        usedPercentBefore = taskInfoProvider.getMemoryUsagePercent();
        ballController = new AccelerationBallController(findViewById(R.id.acceleration_ball));
        ballController.resetToPercent(SpeedManager.getInstance().getScore(this));
        ballController.setOnBallClickListener(this::speedUp);
    }

    private void speedUp() {
        if (cleaning) {
            return;
        }
        cleaning = true;
        taskInfoProvider.cleanAsync(handler);
    }

    private void onCleaned(int count, String size) {
        cleaning = false;
        // Written before the ball animates, so SpeedManager.getScore returns 100 for the next
        // FRESH_MS.
        CleanPreferences.setSpeedUpFinishTime(System.currentTimeMillis());
        // The memory level after the kill, stored in MemoryMonitor for the home's memory readout.
        LevelAdjuster.adjustLevel(usedPercentBefore, taskInfoProvider.getMemoryUsagePercent());
        ballController.setProgressAnimated(100);
        // A count of zero shows the nothing-to-clean text instead of the count and size.
        resultText.setText(count > 0 ? getString(R.string.speedup_result, count, size)
                : getString(R.string.accelerate_result_none));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued message and callback, so onCleaned cannot run after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
