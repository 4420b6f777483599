/*
 * Plays a two-stage cleaning animation for a byte count passed through newInstance. onCreate reads
 * that count from the arguments. onCreateView splits it into a number and unit, then starts the
 * main Lottie animation, whose update listener counts the shown number down to zero and recolours
 * the background by the bytes still left. When the main animation ends, showEndAnimation zeroes
 * the counter, fades the main animation, slides the size row away and plays the end animation,
 * which fades in the cleaned message. The CleaningStateListener hears the start of the first stage
 * and the end of the second, and onDestroy cancels every running animator.
 */
package com.ralrobex.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.syridor.live.support.BaseFragment;
import com.syridor.live.support.DensityUtils;

import java.text.DecimalFormat;

public class CleaningFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the byte count that onCreate reads back.
     */
    private static final String KEY_SELECT_SIZE = "key_select_size";

    /**
     * Pattern "#.#" keeps at most one decimal place, so a counter value of 6.2 shows as "6.2" and
     * 0 shows as "0".
     */
    private DecimalFormat decimalFormat;
    /**
     * Numeric part of the split size, for example 12.4 from "12.4" and "MB". It stays 0 if
     * splitting or parsing fails, and the counter then shows 0 throughout.
     */
    private float sizeValue;
    private LottieAnimationView animView;
    private LottieAnimationView endView;

    private ObjectAnimator wordFadeAnimator;

    private ImageView bgView;

    private View sizeLayout;

    private TextView sizeView;

    private TextView unitView;

    private TextView cleanedWordView;

    /**
     * Raw byte count from the arguments, 0 when none were given. It drives the background tier in
     * updateBackground.
     */
    private long selectSize;
    private CleaningStateListener stateListener;

    private ObjectAnimator sizeSlideAnimator;

    private AnimatorSet fadeOutSet;

    /**
     * Runs from the main animation's end listener. It forces the final counter and background
     * state instead of relying on the last update frame.
     */
    private void showEndAnimation() {
        if (sizeView != null) {
            sizeView.setText("0");
            updateBackground(0);
            slideOutSizeLayout();
        }

        if (animView != null) {
            // The previous fade set is cancelled so that two alpha animations never fight over the
            // same view.
            if (fadeOutSet != null) {
                fadeOutSet.cancel();
            }
            fadeOutSet = new AnimatorSet();
            ObjectAnimator animFadeOutImgUrl = ObjectAnimator.ofFloat(animView, "alpha", 1.0f, 0.0f);
            fadeOutSet.setDuration(300);
            fadeOutSet.setInterpolator(new AccelerateInterpolator());
            fadeOutSet.playTogether(animFadeOutImgUrl);
            fadeOutSet.start();
        }

        if (endView != null) {
            // A new listener is added on each call. The end view is made visible only once its
            // animation starts, which keeps it hidden until then.
            endView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Callbacks stop when the fragment is detached or its activity is gone.
                    if (!isAdded() || !isActivityValid()) {
                        return;
                    }

                    // The background is cleared only when a listener is present, right after it
                    // has been told cleaning finished.
                    if (stateListener != null) {
                        stateListener.onCleaningFinished();
                        if (bgView != null) {
                            bgView.setAlpha(0.0f);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isAdded() || !isActivityValid()) {
                        return;
                    }
                    fadeInWord();

                    if (endView != null) {
                        endView.setVisibility(View.VISIBLE);
                    }
                }
            });

            endView.playAnimation();
        }

    }

    private void slideOutSizeLayout() {
        // The size row is visible only after the main animation's start callback, so before that
        // the slide is skipped.
        if (sizeLayout != null && sizeLayout.getVisibility() == View.VISIBLE) {
            if (sizeSlideAnimator != null) {
                sizeSlideAnimator.cancel();
            }
            // UNSPECIFIED specs yield the row's natural height even if it has not been laid out
            // yet. With dpToPx returning 144 and a measured height of 96, the row moves down by
            // 240 px.
            int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sizeLayout.measure(wSpec, hSpec);
            float targetHeight = DensityUtils.dpToPx(getActivity(), 72f) + sizeLayout.getMeasuredHeight();
            sizeSlideAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0, targetHeight);
            sizeSlideAnimator.setInterpolator(new AccelerateInterpolator());
            sizeSlideAnimator.setDuration(200);
            sizeSlideAnimator.start();
        }

    }

    /**
     * The size travels in the arguments Bundle, so onCreate can read it again if the fragment is
     * recreated.
     */
    public static CleaningFragment newInstance(long selectSize) {
        CleaningFragment fragment = new CleaningFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SELECT_SIZE, selectSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing if the layout has no main animation view, and in that case the end stage never
     * runs either.
     */
    private void playMainAnimation() {
        if (null == animView) {
            return;
        }
        animView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded() || !isActivityValid()) {
                    return;
                }
                if (animation == null || sizeView == null) {
                    return;
                }
                // The fraction runs from 0 to 1. For selectSize of 300 MB at fraction 0.5, 150 MB
                // remain, which selects the orange tier. Math.max keeps both values from going
                // below zero.
                float value = animation.getAnimatedFraction();
                float newSizeValue = Math.max(sizeValue - (sizeValue * value), 0);
                sizeView.setText(decimalFormat.format(newSizeValue));
                updateBackground((long) Math.max(selectSize - (value * selectSize), 0));
            }
        });
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == null) {
                    return;
                }
                // Lifecycle checks stop the end stage from touching views after the fragment has
                // gone.
                if (!isActivityValid() || !isAdded()) {
                    return;
                }
                showEndAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || !isActivityValid()) {
                    return;
                }
                // Shows the size row here, so slideOutSizeLayout can later find it visible.
                if (stateListener != null) {
                    stateListener.onCleaningStarted();
                }
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animView.playAnimation();
    }

    /**
     * Restarts the fade from alpha 0. The word view is made visible at animation start so it does
     * not pop in at full opacity.
     */
    private void fadeInWord() {
        if (cleanedWordView == null) {
            return;
        }
        if (wordFadeAnimator != null) {
            wordFadeAnimator.cancel();
        }
        wordFadeAnimator = ObjectAnimator.ofFloat(cleanedWordView, "alpha", 0.0f, 1.0f);
        wordFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isActivityValid() || !isAdded()) {
                    return;
                }
                cleanedWordView.setVisibility(View.VISIBLE);
            }
        });
        wordFadeAnimator.setDuration(1000);
        wordFadeAnimator.start();
    }

    /**
     * splitSize is expected to return the number and the unit. With fewer than two parts, or null,
     * the texts keep their layout defaults and sizeValue stays 0. A parse failure is only logged.
     */
    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        bgView = view.findViewById(R.id.view_bg);
        sizeLayout = view.findViewById(R.id.rl_size_layout);
        animView = view.findViewById(R.id.lottie_anim_view);
        endView = view.findViewById(R.id.lottie_end_view);
        cleanedWordView = view.findViewById(R.id.tv_cleaned_word);
        sizeView = view.findViewById(R.id.tv_size);
        unitView = view.findViewById(R.id.tv_unit);
        String[] sizeStr = FileSizeFormatter.splitSize(selectSize);
        if (sizeStr != null && sizeStr.length >= 2) {
            String titleStr = getString(R.string.clean_success_size, sizeStr[0] + sizeStr[1]);
            cleanedWordView.setText(titleStr);
            unitView.setText(sizeStr[1]);
            try {
                sizeValue = Float.parseFloat(sizeStr[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every animator the fragment may have started is cancelled, and each is null-checked because
     * any of them may never have been created.
     */
    private void cancelAnimations() {
        if (fadeOutSet != null) {
            fadeOutSet.cancel();
        }
        if (animView != null) {
            animView.cancelAnimation();
        }

        if (endView != null) {
            endView.cancelAnimation();
        }

        if (sizeSlideAnimator != null) {
            sizeSlideAnimator.cancel();
        }

        if (wordFadeAnimator != null) {
            wordFadeAnimator.cancel();
        }
    }

    /**
     * The formatter is built here, so it exists before any animation update can use it.
     */
    public CleaningFragment() {
        this.decimalFormat = new DecimalFormat("#.#");
    }


    /**
     * Picks a background by bytes: up to 31,457,280 bytes (30 × 1024 × 1024) is the gradient
     * background, up to 314,572,800 bytes is orange, and anything more is red. Both limits fit in
     * an int without overflow.
     */
    public void updateBackground(long newValue) {
        if (bgView == null) {
            return;
        }

        if (newValue <= 30 * 1024 * 1024) {
            bgView.setImageResource(R.drawable.clear_gradient_bg);
        } else if (newValue <= 300 * 1024 * 1024) {
            bgView.setImageResource(R.drawable.clear_gradient_orange);
        } else {
            bgView.setImageResource(R.drawable.clear_gradient_red);
        }
    }

    /**
     * The listener is read only when callbacks fire, so one set later receives only the callbacks
     * that come after.
     */
    public void setStateListener(CleaningStateListener onCleaningFragmentStateListener) {
        this.stateListener = onCleaningFragmentStateListener;
    }

    /**
     * selectSize is read here, before onCreateView, so that initViews can split it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectSize = bundle.getLong(KEY_SELECT_SIZE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_cleaning_new, container, false);
        initViews(rootView);
        playMainAnimation();
        return rootView;
    }

    /**
     * Cancelling the animators stops their listeners from firing after destruction. The listeners
     * also check isAdded on their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimations();
    }

    /**
     * onCleaningStarted fires when the main animation starts, and onCleaningFinished fires when
     * the end animation finishes.
     */
    public interface CleaningStateListener {

        void onCleaningStarted();

        void onCleaningFinished();
    }
}
