/*
 * Shows the outcome of a picture clean and plays the closing animation. onInitData binds the
 * views, writes the cleaned size and today/total history text, and puts a PicCleanOverFragment
 * into ll_content. It then starts the animation chain. The enter step hides the sun images and
 * texts and moves the content area one screen height down. The complete animation scales the sun
 * images and fades in the texts, and when that set ends the exit animation fades out the show
 * area, reveals the content area and notifies the host activity through AnimationFinishListener.
 * The size comes from the "param1" argument written by newInstance and read in onCreate, which
 * must run before showResult.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.util.AppUtils;
import com.ralrobex.util.ScreenUtils;
import com.syridor.live.support.LazyFragment;

/**
 * 清理完成
 */
public class CleanFinishFragment extends LazyFragment {
    /**
     * Views are bound in onInitData, and the animation methods assume they are set, so none of
     * them may run before it.
     */
    private ImageView sunImage;
    private ImageView sunCenterImage;
    private ImageView highLightImage;
    private TextView successSizeView;
    private TextView historyCleanSizeView;
    private View contentLayout;
    private View showView;
    /**
     * Tag for the child result fragment, so that showResult can find and remove an earlier copy
     * before adding a new one.
     */
    private static final String TAG = "PicCleanOverFragment";
    /**
     * Cleaned size taken from the arguments. In showResult, -1 and 0 select special messages, and
     * the value is unboxed there, so onCreate must have set it.
     */
    private Long cleanSize;
    /**
     * 动画全部结束时回调，由宿主 Activity 实现。
     */
    public interface AnimationFinishListener {
        /**
         * Called either when the exit animation set ends or right away on devices without property
         * animation support.
         */
        void onAnimationsFinished();
    }

    /**
     * 退场动画：隐藏 showView、显示内容区，结束时回调 AnimationFinishListener。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playExitAnimation() {
        // Sequence: showView fades to transparent over 400 ms, then contentAnimator runs 200 ms on
        // contentLayout, overriding the resource duration. With the 50 ms start delay, the set
        // listener fires about 650 ms after start.
        final AnimatorSet set = new AnimatorSet();
        Animator showAnimator = ObjectAnimator.ofFloat(showView, "alpha", 0.0F);
        Animator contentAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.from_buttom_to_top);
        showAnimator.setDuration(400L);
        contentAnimator.setDuration(200L);
        contentAnimator.setTarget(contentLayout);
        // Visibility is swapped only when the fade ends, so showView covers the content until it
        // is fully transparent, and contentLayout is visible for the following content animation.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {

                showView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }});

        set.play(contentAnimator).after(showAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // instanceof is false for a null activity, so a detached fragment skips the
                // callback.
                if (getActivity() instanceof AnimationFinishListener) {
                    ((AnimationFinishListener) getActivity()).onAnimationsFinished();
                }
            }
        });
        set.setStartDelay(50L);
        set.start();
    }

    @TargetApi(11)
    private void playEnterAnimation() {
        // Property animations need API 11. Older devices jump straight to the final layout and
        // report completion at once.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            final int height = ScreenUtils.getScreenHeight(getActivity());
            // Start state for the complete animation: the sun images and both texts are fully
            // transparent, and contentLayout sits one screen height below its place.
            sunCenterImage.setAlpha(0f);
            sunImage.setAlpha(0f);
            successSizeView.setAlpha(0);
            historyCleanSizeView.setAlpha(0);

            contentLayout.setTranslationY(height);

            // If building or starting the animation throws, the start state is undone so
            // everything appears in its normal place. The exit animation is then not started from
            // here.
            try{
                playCompleteAnimation();
            }catch (Exception e){
                sunCenterImage.setAlpha(1f);
                sunImage.setAlpha(1f);
                successSizeView.setAlpha(1);
                historyCleanSizeView.setAlpha(1);
                contentLayout.setTranslationY(0);
            }

        } else {
            // 不支持属性动画时直接显示内容区，并立即回调 AnimationFinishListener
            showView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            if (getActivity() instanceof AnimationFinishListener) {
                ((AnimationFinishListener) getActivity()).onAnimationsFinished();
            }
        }
    }

    @TargetApi(11)
    private void playCompleteAnimation(){
        // Timeline: sunImage and sunCenterImage scale together, then successSizeView,
        // historyCleanSizeView and the highlight run together. Only the sunCenterImage and text
        // animators are forced to 500 ms; sunImage and the highlight keep their resource
        // durations.
        final AnimatorSet set = new AnimatorSet();

        final Animator sunScaleAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete);
        // Each view gets its own inflated animator, because an Animator holds a single target.
        final Animator sunScaleAnimator2 = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete);
        final Animator translateAlphaAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete_alpha);
        final Animator translateAlphaSizeAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete_alpha);

        final Animator highLightTranslateAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.high_light_translate);

        sunScaleAnimator2.setDuration(500);
        translateAlphaAnimator.setDuration(500);
        translateAlphaSizeAnimator.setDuration(500);

        sunScaleAnimator.setTarget(sunImage);
        sunScaleAnimator2.setTarget(sunCenterImage);
        translateAlphaAnimator.setTarget(successSizeView);
        translateAlphaSizeAnimator.setTarget(historyCleanSizeView);
        highLightTranslateAnimator.setTarget(highLightImage);

        set.play(sunScaleAnimator).with(sunScaleAnimator2);
        set.play(sunScaleAnimator).before(translateAlphaAnimator);
        set.play(translateAlphaAnimator).with(translateAlphaSizeAnimator);
        set.play(translateAlphaAnimator).with(highLightTranslateAnimator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // getContext() is null once the fragment is detached, so the exit animation, which
                // loads resources through the context, is skipped.
                if (getContext() != null) {
                    playExitAnimation();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The highlight becomes visible only when the set actually starts, after its 100
                // ms delay.
                highLightImage.setVisibility(View.VISIBLE);
            }
        });
        set.setStartDelay(100L);
        set.start();
    }

    /**
     * -1 shows the no-junk text at 22sp, and 0 shows the other empty-state text at 22sp. Any other
     * value goes through CleanPrefs.getLastCleanSize, is formatted, and is styled by
     * StorageUtils.createSizedSpannable.
     */
    private void showResult() {
        if (cleanSize == -1) {
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            successSizeView.setText(getString(R.string.no_found_junk));
        }else if(cleanSize == 0){
            String noData = getString(R.string.so_beautiful);
            successSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            successSizeView.setText(noData);
        }else {
            String successSize = FileSizeFormatter.formatSize(CleanPrefs.getLastCleanSize(cleanSize));
            String mText = getString(R.string.clean_success_size, successSize);
            successSizeView.setText(StorageUtils.createSizedSpannable(mText));
        }

        // 显示清理历史记录
        String todayCleanSize = FileSizeFormatter.formatSize(CleanPrefs.getTodayCleanSize(cleanSize));
        // Today and total figures also pass the current size to CleanPrefs, including the -1 and 0
        // cases.
        String totoalCleanSize = FileSizeFormatter.formatSize(CleanPrefs.getTotalCleanSize(cleanSize));
        historyCleanSizeView.setText(getString(R.string.today_clean_total_clean, todayCleanSize, totoalCleanSize));

        // An existing child under TAG is removed in the same transaction that adds the new one to
        // ll_content, so repeated calls leave a single result fragment.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment htmlFragment = fm.findFragmentByTag(TAG);
        if(htmlFragment != null) {
            ft.remove(htmlFragment);
        }
        PicCleanOverFragment picCleanOverFragment = PicCleanOverFragment.newInstance(cleanSize);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing it on restore.
        ft.add(R.id.ll_content, picCleanOverFragment , TAG).commitAllowingStateLoss();
    }

    /**
     * putLong unboxes param1, so it must not be null.
     */
    public static CleanFinishFragment newInstance(Long param1) {
        CleanFinishFragment fragment = new CleanFinishFragment();
        Bundle args = new Bundle();
        args.putLong("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getLong returns 0 when the key is missing, which showResult treats as the
            // empty case.
            cleanSize = getArguments().getLong("param1");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_clean_finish2, container, false);
        return view;
    }

    /**
     * Runs once the view exists. If getView() is null it returns early, leaving the fields unset
     * and playing no animation.
     */
    @Override public void onInitData(final Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        View containerView = getView();
        if (containerView == null) {
            return;
        }

        sunImage = containerView.findViewById(R.id.iv_sun);
        sunCenterImage = containerView.findViewById(R.id.iv_sun_center);
        highLightImage = containerView.findViewById(R.id.iv_high_light);
        successSizeView = containerView.findViewById(R.id.tv_clean_success_size);
        historyCleanSizeView = containerView.findViewById(R.id.tv_history_clean_size);
        contentLayout = containerView.findViewById(R.id.ll_content);
        showView = containerView.findViewById(R.id.rl_show);

        // 先显示清理结果与历史文案，再播放进入动画
        showResult();
        playEnterAnimation();
    }
}
