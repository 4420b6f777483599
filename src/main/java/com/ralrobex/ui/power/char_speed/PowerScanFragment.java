/*
 * Shows the number of running apps when the view is built. The button stops each running package
 * in the background and records the power-saving finish time. The running apps are read from
 * CleanDataManager twice, once for the first count and again at tap time, so the done message
 * reflects the list at the moment of the tap.
 */
package com.ralrobex.ui.power.char_speed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrobex.R;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.RewardAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Charging speed-up: lists how many running apps draw power while charging; the button stops
 * them (ActivityManager.killBackgroundProcesses) and records the power-saving finish time.
 */
public class PowerScanFragment extends Fragment {

    /** Where the page was opened from, set by CharSUpActivity from its "from_umeng_key" extra. */
    public int fromUmengKey;

    private TextView statusText;

    /**
     * Puts both reward-ad requests and the first-run flag into the arguments under fixed keys, so
     * they survive recreation of the fragment.
     */
    public static PowerScanFragment newInstance(RewardAdRequest rewardAdRequest,
                                                RewardAdRequest rewardAdRequestBak, boolean isFirst) {
        PowerScanFragment fragment = new PowerScanFragment();
        Bundle args = new Bundle();
        args.putSerializable("RewardAdOption", rewardAdRequest);
        args.putSerializable("RewardAdOptionBak", rewardAdRequestBak);
        args.putBoolean("firstSpeed", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_scan, container, false);
        statusText = view.findViewById(R.id.tv_scan_status);
        // The count is read once here, so the text does not follow later changes until the view is
        // built again.
        statusText.setText(getString(R.string.power_scan_found, runningPackages().size()));
        view.findViewById(R.id.btn_char_speed).setOnClickListener(v -> speedUp());
        return view;
    }

    private List<String> runningPackages() {
        // The keys are copied into a new list, so the loop in speedUp never iterates the manager's
        // own key set.
        return new ArrayList<>(CleanDataManager.getInstance().getRunningApps().keySet());
    }

    private void speedUp() {
        // requireContext throws if the fragment is no longer attached when the click arrives.
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packages = runningPackages();
        for (String packageName : packages) {
            // killBackgroundProcesses affects only processes the system treats as background, and
            // it needs the KILL_BACKGROUND_PROCESSES permission.
            am.killBackgroundProcesses(packageName);
        }
        // Recorded after the loop; this restarts the cooldown that PowerSaveHelper checks.
        CleanPreferences.recordCleanPowerFinishTime();
        // Shows how many packages were asked to stop, not how many actually ended.
        statusText.setText(getString(R.string.power_scan_done, packages.size()));
    }
}
