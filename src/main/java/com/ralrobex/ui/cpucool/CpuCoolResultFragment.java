/*
 * Shows the cooling result header after a CPU cool run: either a temperature drop with a 60-second
 * countdown, or a fixed message when cooling is not currently allowed. newInstance packs the drop
 * into the arguments, onCreate reads it back into cutDownTemp and posts a "coolClean" CleanEvent,
 * and createHeaderView (called by the base class) chooses the message and starts the countdown.
 * The countdown runs as a self-reposting Runnable on the shared handler, and onDestroy clears that
 * handler's queue. filterFunctions trims the function list the base class passes in.
 */
package com.ralrobex.ui.cpucool;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DefaultCleanOverFragment;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CommonFunctionItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 清理完成界面
 */

public class CpuCoolResultFragment extends DefaultCleanOverFragment {

    private Handler handler = new Handler();
    private Runnable countdownRunnable;
    private TextView countdownText;
    private TextView descText;
    /**
     * Seconds left on the countdown. startCountdown resets it to 60 and each tick lowers it by
     * one.
     */
    private int countdownSeconds = 60;
    /**
     * Drop taken from the arguments. Zero means none was passed, so createHeaderView picks a
     * random drop instead.
     */
    private float cutDownTemp = 0;


    private void showBestDesc() {
        // Reached from the delayed tick, which can fire after the fragment is detached, when
        // getString would throw.
        if (!isAdded()){
            return;
        }
        handler.removeCallbacks(countdownRunnable);
        descText.setText(getString(R.string.best_desc));
        countdownText.setVisibility(View.GONE);
    }

    private void startCountdown() {
        // Shows 60 at once and schedules the first tick one second later. The text then reads 59,
        // 58 and so on down to 0 over about 60 seconds.
        countdownSeconds = 60;
        handler.postDelayed(countdownRunnable, 1000);
        countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdownSeconds)));
    }

    private void initCountdownRunnable() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()){
                    return;
                }
                countdownSeconds--;
                countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdownSeconds)));
                // At 0 the tick is not posted again. showBestDesc then swaps the text and hides
                // the countdown.
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    showBestDesc();
                }
            }
        };
        startCountdown();
    }

    public static CpuCoolResultFragment newInstance(float cutDownTemp, long inAnimDuration) {

        CpuCoolResultFragment fragment = new CpuCoolResultFragment();
        long contentAnimDuration = inAnimDuration;
        // The first argument 0 and the animation duration go to the base class's Bundle builder,
        // and the drop is added to the same Bundle under its own key.
        Bundle args = fragment.buildArguments(0, contentAnimDuration);
        args.putFloat("key_cut_down_temp", cutDownTemp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createHeaderView() {
        View mHeaderView = LayoutInflater.from(getActivity())
                .inflate(R.layout.cpucool_over_result, headContainer,
                        false);
        mHeaderView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        descText = (TextView)mHeaderView.findViewById(R.id.tv_clean_desc);
        countdownText = (TextView)mHeaderView.findViewById(R.id.tv_clean_countdown);

        // When cooling is not allowed, the "best" text is shown in a dark color and no countdown
        // or cool time is recorded.
        if (!CpuTempManager.getInstance().canCool()){
            descText.setText(getString(R.string.best_desc));
            descText.setTextColor(Color.parseColor("#34333b"));
            countdownText.setVisibility(View.GONE);
        }else {
            CpuTempManager.getInstance().saveLastCoolTime();
            // A drop of 0 falls back to a random value. The field is then cleared, so a later
            // header rebuild draws a fresh random drop rather than reusing the passed one.
            float de = cutDownTemp==0?CpuTempManager.getInstance().randomTempDrop():cutDownTemp;
            cutDownTemp = 0;
            descText.setVisibility((View.VISIBLE));
            countdownText.setVisibility((View.VISIBLE));
            descText.setText(getString(R.string.cpu_result_temp, de));
            initCountdownRunnable();
        }

        return mHeaderView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0 when the key is absent, which selects the random-drop path in
            // createHeaderView.
            cutDownTemp = args.getFloat("key_cut_down_temp",0);
        }
        CleanEvent event = new CleanEvent();
        event.type = "coolClean";
        event.enabled = true;
        // Posted on every onCreate, including when the fragment is recreated.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes any pending countdown tick, so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void filterFunctions(List<CommonFunctionItem> newCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
            return;
        }
        Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
        while (iterator.hasNext()) {
            CommonFunctionItem item = iterator.next();
            if (item == null) {
                continue;
            }

            // Removes only the first item whose type is 7 (the CPU cool card), in place, from the caller's list.
            // Null items are skipped. The iterator's remove avoids a
            // ConcurrentModificationException.
            if (7 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return "coolClean";
    }
}
