/*
 * Shows the clean-finished screen for a deleted byte count passed in through the fragment
 * arguments. onCreate reads the count, then onInitData binds the views, fills the texts and the
 * child result fragment in refreshContent, and starts the entrance animation. The animation chain
 * runs playCleanCompleteAnimation and then animateToContent, which hides the intro container and
 * brings in the content. When the last animation ends, or at once below Honeycomb, the hosting
 * activity is told through CleanAnimationListener if it implements it.
 */
package com.ralrobex.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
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
import com.ralrobex.util.AppUtils;
import com.ralrobex.util.ScreenUtils;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.syridor.live.support.BaseFragment;

@SuppressWarnings("all")
public class CleanFinishFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and onCreate reads for the deleted size.
     */
    public static final String ARG_SIZE_KEY = "param1";
    private static final String STREAM_FRAGMENT_TAG = "GCInfoStreamFragment";
    /**
     * Sentinel size meaning no junk was found; refreshContent gives it its own message, separate
     * from 0.
     */
    public static final int NOT_FOUND_SIZE = -1;
    private ImageView sunView;
    private ImageView centerSunView;
    private ImageView highLightView;
    private TextView successSizeText;
    private TextView historyCleanSizeText;
    private View contentContainer;
    /**
     * Boxed, so it stays null until onCreate reads the arguments; refreshContent unboxes it, so it
     * must be set before onInitData runs.
     */
    private Long deleteSize;
    private View showContainer;

    /**
     * 加载清理结果页面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateToContent() {
        // Runs after the completion animation: fades the intro container out over 400 ms, swaps
        // visibility when the fade ends, then plays the 200 ms content move, with the whole set
        // starting 50 ms late.
        AnimatorSet moveUpAnimator = new AnimatorSet();
        @SuppressWarnings("all")
        Animator fadeOutAnimator = ObjectAnimator.ofFloat(showContainer, "alpha", 0f);
        @SuppressWarnings("all")
        Animator moveUpContentAnimator = AnimatorInflater.loadAnimator(this.getContext(),
                R.animator.from_buttom_to_top);
        fadeOutAnimator.setDuration(400);
        moveUpContentAnimator.setDuration(200);
        moveUpContentAnimator.setTarget(contentContainer);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
            }
        });
        // after() makes the move wait for the fade, so the set takes about 650 ms: 50 ms delay,
        // 400 ms fade, 200 ms move.
        moveUpAnimator.play(moveUpContentAnimator).after(fadeOutAnimator);
        moveUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at end time because the fragment may be detached by then; a null
                // activity fails instanceof, so no call is made.
                if (getActivity() instanceof CleanAnimationListener) {
                    CleanAnimationListener listener = (CleanAnimationListener) getActivity();
                    listener.onCleanAnimationEnd();
                }
            }
        });
        moveUpAnimator.setStartDelay(50);
        moveUpAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startEntranceAnimation() {
        // From API 11 on, the views start transparent and the content is pushed down by the full
        // screen height, so nothing shows until the animations run.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            int deviceHeight = ScreenUtils.getScreenHeight(getActivity());
            centerSunView.setAlpha(0f);
            sunView.setAlpha(0f);
            successSizeText.setAlpha(0f);
            historyCleanSizeText.setAlpha(0f);
            contentContainer.setTranslationY(deviceHeight);
            try {
                //加载清理完成动画
                playCleanCompleteAnimation();
            } catch (Exception ex) {
                // If loading or starting the animators throws, the views are put back at full
                // alpha and zero offset so the page is still readable.
                centerSunView.setAlpha(1f);
                sunView.setAlpha(1f);
                successSizeText.setAlpha(1f);
                historyCleanSizeText.setAlpha(1f);
                contentContainer.setTranslationY(0f);
            }
        } else {
            // Without property animation the final layout is shown at once and the listener is
            // called directly, the same end state as animateToContent.
            showContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            if (getActivity() instanceof CleanAnimationListener) {
                CleanAnimationListener listener = (CleanAnimationListener) getActivity();
                listener.onCleanAnimationEnd();
            }
        }
    }

    public interface CleanAnimationListener {
        void onCleanAnimationEnd();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playCleanCompleteAnimation() {
        // Builds two stages: the outer and center sun rotations start together, and once
        // rotateAnimator ends the two texts fade in alongside the highlight translation. The
        // center rotation and both texts are set to 500 ms, while the outer rotation keeps the
        // duration from its resource.
        AnimatorSet cleanCompleteAnimator = new AnimatorSet();
        @SuppressWarnings("all")
        Animator rotateAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete);
        Animator centerRotateAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_clean_complete);
        Animator success_text_animator = AnimatorInflater.loadAnimator(getContext(),
                R.animator.anim_clean_complete_alpha);
        Animator history_text_animator = AnimatorInflater.loadAnimator(getContext(),
                R.animator.anim_clean_complete_alpha);
        Animator translateAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.high_light_translate);
        centerRotateAnimator.setDuration(500);
        success_text_animator.setDuration(500);
        history_text_animator.setDuration(500);
        rotateAnimator.setTarget(sunView);
        centerRotateAnimator.setTarget(centerSunView);
        success_text_animator.setTarget(successSizeText);
        history_text_animator.setTarget(historyCleanSizeText);
        translateAnimator.setTarget(highLightView);
        // Repeating play() on the same animator adds rules to one node, so these four calls link
        // all five animators into one graph.
        cleanCompleteAnimator.play(rotateAnimator).with(centerRotateAnimator);
        cleanCompleteAnimator.play(rotateAnimator).before(success_text_animator);
        cleanCompleteAnimator.play(success_text_animator).with(history_text_animator);
        cleanCompleteAnimator.play(success_text_animator).with(translateAnimator);
        cleanCompleteAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // getContext() is null once the fragment is detached, and animateToContent needs a
                // context to load its animator, so the chain stops there.
                if (getContext() != null) {
                    animateToContent();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The highlight image is made visible only when the set starts.
                highLightView.setVisibility(View.VISIBLE);
            }
        });
        cleanCompleteAnimator.setStartDelay(100);
        cleanCompleteAnimator.start();
    }

    /**
     * Picks the headline from deleteSize: -1 shows the no-junk text and 0 the all-clean text, both
     * at 22 sp; any other value is formatted through CleanPrefs.getLastCleanSize and given sized
     * spans. The today and total line is filled in every case.
     */
    private void refreshContent() {
        if (deleteSize == NOT_FOUND_SIZE) {
            successSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeText.setText(getString(R.string.no_found_junk));
        } else if (deleteSize == 0) {
            String message = getString(R.string.so_beautiful);
            successSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successSizeText.setText(message);
        } else {
            String size = FileSizeFormatter.formatSize(CleanPrefs.getLastCleanSize(deleteSize));
            String message = getString(R.string.clean_success_size, size);
            CharSequence info = StorageUtils.createSizedSpannable(message);
            successSizeText.setText(info);
        }
        String todayCleanSize = FileSizeFormatter.formatSize(CleanPrefs.getTodayCleanSize(deleteSize));
        String totalCleanSize = FileSizeFormatter.formatSize(CleanPrefs.getTotalCleanSize(deleteSize));
        String todayTotalMessage = getString(R.string.today_clean_total_clean, todayCleanSize, totalCleanSize);
        historyCleanSizeText.setText(todayTotalMessage);
        // 插入内容fragment
        FragmentManager manager = getChildFragmentManager();
        // Any earlier result fragment under the same tag is removed in the same transaction before
        // the new one is added, so repeated calls leave one child in ll_content.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment gcInfoStreamFragment = manager.findFragmentByTag(STREAM_FRAGMENT_TAG);
        if (gcInfoStreamFragment != null) {
            ft.remove(gcInfoStreamFragment);
        }
        gcInfoStreamFragment = CleanResultFragment.newInstance(deleteSize);
        // commitAllowingStateLoss lets this run after state has been saved, but the change is then
        // lost if that state is restored.
        ft.add(R.id.ll_content, gcInfoStreamFragment, STREAM_FRAGMENT_TAG).commitAllowingStateLoss();

    }

    /**
     * putLong takes a primitive, so mDeleteSize must not be null; pass NOT_FOUND_SIZE or 0 for the
     * special headlines.
     */
    public static CleanFinishFragment newInstance(Long mDeleteSize) {
        CleanFinishFragment fragment = new CleanFinishFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SIZE_KEY, mDeleteSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deleteSize = getArguments().getLong(ARG_SIZE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish2, container, false);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // With no view there is nothing to bind, so no content is filled and no animation starts.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        sunView = rootView.findViewById(R.id.iv_sun);
        centerSunView = rootView.findViewById(R.id.iv_sun_center);
        highLightView = rootView.findViewById(R.id.iv_high_light);
        successSizeText = rootView.findViewById(R.id.tv_clean_success_size);
        historyCleanSizeText = rootView.findViewById(R.id.tv_history_clean_size);
        contentContainer = rootView.findViewById(R.id.ll_content);
        showContainer = rootView.findViewById(R.id.rl_show);

        // Content is filled first, so the texts already hold their final values when they fade in.
        refreshContent();
        startEntranceAnimation();
    }
}
