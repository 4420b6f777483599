/*
 * Runs a chained virus-scan animation and reports its milestones to a host callback. Inflating the
 * view starts the scan Lottie. When that Lottie starts, it launches a shield rotation, a 0–100
 * percent counter and a ticker of installed app names, all timed to the Lottie's duration. When
 * the scan Lottie passes a progress threshold, the description slides down while the shield
 * shrinks. The end of that set starts the closing Lottie and a pop-in/pop-out security label, and
 * the closing Lottie drives both callback methods. Every listener returns early once the fragment
 * is no longer added, and onDestroy cancels all animators.
 */
package com.ralrobex.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.ui.widget.SpreadView;
import com.ralrobex.util.EmptyUtils;
import com.os.libclean.mode.AppData;
import com.syridor.live.support.BaseFragment;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.DensityUtils;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 病毒查杀Fragment
 */

public class VirusCleanFragment extends BaseFragment {

    private View shieldView;
    private AnimatorSet descSlideAnimator;
    private LottieAnimationView endLottieView;
    private TextView securityText;
    private LottieAnimationView scanLottieView;
    private TextView progressText;
    private View descLayout;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet progressAnimator;
    private SpreadView spreadView;
    private TextView scanAppText;

    /**
     * Fallback length in ms for the progress and rotation timing; it is replaced by the scan
     * Lottie's duration when that animation starts.
     */
    private long animationDuration = 3300L;
    /**
     * Set once the closing Lottie passes 0.7, so onScanThreshold fires only once per play; it is
     * cleared when that animation starts.
     */
    private boolean endTriggered;
    /**
     * Same one-shot guard, for the scan Lottie's slide-out trigger.
     */
    private boolean scanTriggered;

    /**
     * Optional; every call through it is null-checked, so milestones are dropped when it is unset.
     */
    private VirusCleanStateCallback callback;
    private AnimatorSet securityAnimator;

    /**
     * Milestones of the closing animation: onScanThreshold when its progress reaches 0.7,
     * onEndFinished when it ends; both fire only while the fragment is added.
     */
    public interface VirusCleanStateCallback {

        void onScanThreshold();

        void onEndFinished();
    }

    private void bindViews(View rootView) {
        shieldView = rootView.findViewById(R.id.img_shield);
        progressText = rootView.findViewById(R.id.tv_progress);
        scanAppText = rootView.findViewById(R.id.tv_scan_app);
        securityText = rootView.findViewById(R.id.tv_security);
        endLottieView = rootView.findViewById(R.id.lottie_end_view);
        descLayout = rootView.findViewById(R.id.ll_desc_layout);
        scanLottieView = rootView.findViewById(R.id.lottie_scan_view);
        spreadView = rootView.findViewById(R.id.spread_view);
    }

    public static VirusCleanFragment newInstance() {
        return new VirusCleanFragment();
    }

    /**
     * Final stage, started when the slide-out set ends. Plays the closing Lottie and, in parallel,
     * pops the security label in over 200 ms and back out over 300 ms after a 1000 ms delay, so
     * the label lasts about 1.3 s in total.
     */
    private void playSecurityAnimation() {
        if (endLottieView == null) {
            return;
        }
        // Stops any run in progress before listeners are attached and playback restarts.
        endLottieView.cancelAnimation();

        endLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isAdded() || animator == null) {
                    return;
                }
                if (!endTriggered && callback != null) {
                    // Lottie's animator reports its progress here; the first update at or past 0.7
                    // fires the callback.
                    Float value = (float) animator.getAnimatedValue();
                    if (value >= 0.7f) {
                        endTriggered = true;
                        callback.onScanThreshold();
                    }
                }
            }
        });
        endLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (!isAdded() || animation == null) {
                    return;
                }
                // Reset so that a replay can fire the threshold callback again.
                endTriggered = false;
                if (endLottieView == null) {
                    return;
                }
                endLottieView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (callback != null) {
                    callback.onEndFinished();
                }
            }
        });

        endLottieView.playAnimation();
        // Cancels any earlier label set so two sets never drive the same view properties at once.
        if (securityAnimator != null) {
            securityAnimator.cancel();
        }

        securityAnimator = new AnimatorSet();

        ObjectAnimator scaleXSAnimator = ObjectAnimator.ofFloat(securityText, "scaleX", 0f, 1f);
        ObjectAnimator scaleYSAnimator = ObjectAnimator.ofFloat(securityText, "scaleY", 0f, 1f);
        ObjectAnimator alphaSAnimator = ObjectAnimator.ofFloat(securityText, "alpha", 0f, 1f);
        scaleXSAnimator.setDuration(200);
        scaleYSAnimator.setDuration(200);
        alphaSAnimator.setDuration(200);

        ObjectAnimator scaleXEAnimator = ObjectAnimator.ofFloat(securityText, "scaleX", 1f, 0f);
        ObjectAnimator scaleYEAnimator = ObjectAnimator.ofFloat(securityText, "scaleY", 1f, 0f);
        ObjectAnimator alphaEAnimator = ObjectAnimator.ofFloat(securityText, "alpha", 1f, 0f);
        scaleXEAnimator.setDuration(300);
        scaleYEAnimator.setDuration(300);
        alphaEAnimator.setDuration(300);
        scaleXEAnimator.setStartDelay(1000);
        scaleYEAnimator.setStartDelay(1000);
        alphaEAnimator.setStartDelay(1000);

        // The label becomes visible only when the set begins, at which point its scale and alpha
        // start from 0.
        securityAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }

                if (securityText != null) {
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });

        // All six animators run together; the start delays on the fade-out animators are what
        // order them after the fade-in.
        securityAnimator.playTogether(alphaSAnimator, scaleXSAnimator, scaleYSAnimator, alphaEAnimator, scaleXEAnimator, scaleYEAnimator);
        securityAnimator.start();
    }

    /**
     * Picks one of four easings with equal chance: nextInt(4) returns 0–3, and 3 falls through to
     * the default linear case. Applied to the progress set, it varies how the counter and the app
     * names are paced from run to run.
     */
    private TimeInterpolator createRandomInterpolator() {
        TimeInterpolator timeInterpolator;
        Random random = new Random();
        int index = random.nextInt(4);
        switch (index) {
            case 0:
                timeInterpolator = new AccelerateDecelerateInterpolator();
                break;
            case 1:
                timeInterpolator = new AccelerateInterpolator();
                break;
            case 2:
                timeInterpolator = new DecelerateInterpolator();
                break;
            default:
                timeInterpolator = new LinearInterpolator();
                break;
        }
        return timeInterpolator;
    }

    /**
     * Middle stage, fired by the scan Lottie's threshold. Hides the spread view, slides the
     * description layout downward and shrinks the shield to nothing over 199 ms, then starts the
     * security stage.
     */
    private void playDescSlideOut() {
        if (descSlideAnimator != null) {
            descSlideAnimator.cancel();
        }
        if (spreadView != null) {
            spreadView.setVisibility(View.INVISIBLE);
        }

        descSlideAnimator = new AnimatorSet();
        descSlideAnimator.setDuration(199);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the layout's natural height even if it has not
        // been laid out yet.
        descLayout.measure(w, h);
        int height = descLayout.getMeasuredHeight();

        // The slide distance is the layout height plus 70 dp; a 300 px layout on a 3x-density
        // screen moves 300 + 210 = 510 px.
        float tempHeight = height + DensityUtils.dp2px(getActivity(), 70f);
        ObjectAnimator descAnimator = ObjectAnimator.ofFloat(descLayout, "translationY", 0f, tempHeight);
        descAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator shieldScaleXAnimator = ObjectAnimator.ofFloat(shieldView, "scaleX", 1f, 0f);
        ObjectAnimator shieldScaleYAnimator = ObjectAnimator.ofFloat(shieldView, "scaleY", 1f, 0f);

        descSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                playSecurityAnimation();
            }
        });

        descSlideAnimator.playTogether(shieldScaleXAnimator, shieldScaleYAnimator, descAnimator);
        descSlideAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startProgressAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // One ±45° swing cycle lasts a third of the progress time and repeats 3 times, for 4
        // plays. With 3300 ms that is 1033 ms per cycle and about 4.1 s overall, but the counter's
        // end cancels it at 3100 ms.
        rotateAnimator = ObjectAnimator.ofFloat(shieldView, "rotationY", 0f, 45f, 0f, -45f, 0f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration((animationDuration - 200) / 3);
        rotateAnimator.setRepeatCount(3);
        rotateAnimator.start();

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = new AnimatorSet();
        // Counts from 0 to 100; its end stops the shield rotation.
        ValueAnimator alongAnim = ValueAnimator.ofInt(0, 100);
        alongAnim.addUpdateListener(this::updateProgressText);
        alongAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
            }
        });

        ConcurrentHashMap<String, AppData> installedApps = CleanDataManager.getInstance()
                .getInstalledApps();
        // With no installed-app data, only the counter runs and the app text is left unchanged.
        if (EmptyUtils.isMapEmpty(installedApps) || EmptyUtils.isCollectionEmpty(installedApps.values())) {
            progressAnimator.playTogether(alongAnim);
        } else {
            // ofObject spreads the items evenly over the duration. With 4 apps there are 3
            // intervals, and because the evaluator returns each interval's end, the text shows the
            // 2nd, 3rd and 4th app in turn.
            AppData[] itemArray = installedApps.values().toArray(new AppData[installedApps.values().size()]);
            ValueAnimator evaluatorAnim = ValueAnimator.ofObject(ScanItemEvaluator.INSTANCE, itemArray);
            evaluatorAnim.addUpdateListener(this::updateScanAppText);
            progressAnimator.playTogether(alongAnim, evaluatorAnim);
        }
        // AnimatorSet passes this interpolator and the duration below on to its child animators,
        // so the counter and the ticker share one pacing.
        progressAnimator.setInterpolator(createRandomInterpolator());
        progressAnimator.setDuration(animationDuration - 200);
        progressAnimator.start();
    }

    /**
     * Shows the app the ticker has reached, formatting its name into the scanning string.
     */
    private void updateScanAppText(ValueAnimator animator) {
        if (!isAdded() || animator == null) {
            return;
        }

        if (scanAppText != null) {
            AppData data = (AppData) animator.getAnimatedValue();
            scanAppText.setText(getString(R.string.scaning_content, data.appName));
        }
    }

    /**
     * First stage, started from onCreateView. Its start kicks off the progress animation, and its
     * progress threshold starts the slide-out. At its end the view is removed from the layout with
     * GONE.
     */
    private void startScanAnimation() {
        if (scanLottieView == null) {
            return;
        }
        scanLottieView.cancelAnimation();
        scanLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isAdded() || animator == null) {
                    return;
                }
                if (!scanTriggered) {
                    // The first update at or past 0.937 triggers the slide-out; scanTriggered
                    // blocks it on later updates.
                    Float value = (float) animator.getAnimatedValue();
                    if (value >= 0.937f) {
                        scanTriggered = true;
                        playDescSlideOut();
                    }
                }
            }
        });
        scanLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (!isAdded() || animation == null) {
                    return;
                }
                scanTriggered = false;
                if (scanLottieView != null) {
                    scanLottieView.setVisibility(View.VISIBLE);
                }
                // Takes the Lottie's own length before starting the progress animation, so the
                // counter tracks it.
                animationDuration = animation.getDuration();
                startProgressAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null || scanLottieView == null) {
                    return;
                }
                scanLottieView.setVisibility(View.GONE);
            }
        });
        scanLottieView.playAnimation();
    }


    /**
     * The animated value is the Integer from the 0–100 counter, so 42 is shown as "42%".
     */
    private void updateProgressText(ValueAnimator animator) {
        if (!isAdded() || animator == null || progressText == null) {
            return;
        }
        progressText.setText(animator.getAnimatedValue().toString() + "%");
    }

    /**
     * Receives both milestones; passing null silences them, since every call is null-checked.
     */
    public void setCallback(VirusCleanStateCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the scan starts, because its listeners and every later stage
        // read these fields.
        View contentView = inflater.inflate(R.layout.fragment_clean_virus, container, false);
        bindViews(contentView);
        startScanAnimation();
        return contentView;
    }

    /**
     * Stops every animator and both Lottie views so that no stage keeps playing after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (descSlideAnimator != null) {
            descSlideAnimator.cancel();
        }
        if (securityAnimator != null) {
            securityAnimator.cancel();
        }

        if (endLottieView != null) {
            endLottieView.cancelAnimation();
        }
        if (scanLottieView != null) {
            scanLottieView.cancelAnimation();
        }
    }
}
