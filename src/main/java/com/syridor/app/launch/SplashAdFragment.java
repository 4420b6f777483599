/*
 * Fragment that puts a splash ad in the host's splash_container and then ends its page.
 * onViewCreated takes the main and backup requests from AdConfigManager and passes them to load.
 * load tries the main request first, falls back to the backup once, and calls end if both fail or
 * neither exists. The finished flag lets end run only once. end finishes the activity, or, for a
 * hot launch shown in a HotLaunchAdActivity, calls skipAd instead.
 */
package com.syridor.app.launch;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syridor.adconfig.AdConfigManager;
import com.syridor.app.R;
import com.syridor.app.business.HotLaunchAdActivity;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.BannerAdListener;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.SplashAdRequest;

/**
 * The splash ad in a launch page's splash_container: it puts the splash of the config's open-app
 * slot (the backup slot when the first fails) on screen through AdManager2, counts the show for
 * LaunchAdPolicy, and ends the page when the ad is dismissed, or at once when there is none. A hot
 * launch ends through HotLaunchAdActivity.skipAd, which clears the pending flag.
 */
public class SplashAdFragment extends Fragment {

    /**
     * The hot flag travels as an argument, so it survives if the system recreates the fragment.
     */
    private static final String ARG_HOT = "hot";
    private static final String TAG = "splash_ad";

    /**
     * Once set, later calls to end do nothing, even if dismiss, timeout and error callbacks all
     * arrive.
     */
    private boolean finished;

    /** Shows the splash in the activity's splash_container; hot marks a return from background. */
    public static void showSplash(FragmentActivity activity, boolean hot) {
        // An invalid activity, for example one that is finishing, gets no fragment.
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        SplashAdFragment fragment = new SplashAdFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_HOT, hot);
        fragment.setArguments(args);
        // replace uses a fixed tag, so a second call swaps out the earlier splash fragment instead
        // of stacking another. commitAllowingStateLoss avoids an exception when the activity's
        // state is already saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_container, fragment, TAG)
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // An empty FrameLayout that AdManager2 uses as the container for the ad view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Pair<SplashAdRequest, SplashAdRequest> requests = AdConfigManager.getInstance().getSplashAds();
        // The view must exist before load, because load passes getView() as the ad container.
        load(requests.first, requests.second);
    }

    private void load(SplashAdRequest request, SplashAdRequest backup) {
        // A missing main request falls back to the backup. Calling load(backup, null) leaves no
        // further fallback, so this can recurse only once.
        if (request == null) {
            if (backup != null) {
                load(backup, null);
            } else {
                Logger.printObject("开屏：没有开屏广告配置");
                end();
            }
            return;
        }
        AdManager2.getInstance(AppUtils.getApplication()).showBannerAd(getActivity(), (ViewGroup) getView(), request, new BannerAdListener() {
            @Override
            public void onAdPresent() {
                // LaunchAdPolicy's daily cap and minimum interval read these
                PrefsUtil.putInt("launch_ads_show_count_today", PrefsUtil.getInt("launch_ads_show_count_today", 0) + 1);
                PrefsUtil.putLong("launch_ads_last_show_time", System.currentTimeMillis());
            }

            @Override
            public void onAdDismiss() {
                end();
            }

            @Override
            public void onTimeout() {
                end();
            }

            @Override
            public void onError(int code, String message) {
                // The backup is tried once with no further fallback, so a failing backup ends the
                // page instead of retrying.
                if (backup != null) {
                    load(backup, null);
                } else {
                    end();
                }
            }
        });
    }

    private void end() {
        if (finished) {
            return;
        }
        // The flag is set before the activity check, so an activity that is gone still blocks any
        // later attempt to end.
        finished = true;
        FragmentActivity activity = getActivity();
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        // With no arguments, the launch is treated as cold, and the activity is finished.
        boolean hot = getArguments() != null && getArguments().getBoolean(ARG_HOT);
        if (hot && activity instanceof HotLaunchAdActivity) {
            ((HotLaunchAdActivity) activity).skipAd();
        } else {
            activity.finish();
        }
    }
}
