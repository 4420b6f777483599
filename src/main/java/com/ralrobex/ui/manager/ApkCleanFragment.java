/*
 * Runs an APK scan-and-clean screen as a view that reacts to callbacks from an
 * ApkCleanPresenterImpl created in onCreate. The scan starts in onCreateView; size callbacks
 * update a number header, and batch callbacks fill a recommendation list and queue a delayed
 * slide-out through a weakly held Handler, which waits until the fragment is added and visible.
 * After the slide-out the presenter is told the recommendation was dismissed. onCancelled
 * collapses the header, onItemDeleted shows a cleaned-size result with a medal animation, and
 * onStarted slides in a child result fragment. slideOffset and cleanedBytes carry values from the
 * earlier callbacks into onStarted, so their order matters.
 */
package com.ralrobex.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.slidemenu.OnBackListener;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ScreenUtils;
import com.syridor.live.support.ApkCleanPresenter;
import com.syridor.live.support.ApkCleanPresenterImpl;
import com.syridor.live.support.ApkCleanView;
import com.syridor.live.support.BaseFragment;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.SimpleAnimationListener;
import com.syridor.live.support.ViewHeightAnimator;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment extends BaseFragment implements View.OnClickListener, ApkCleanView {

    private SGTextView sizeView;
    private SGTextView sizeUnitView;
    private TextView scanProgressView;
    private CapsuleButton stopButton;
    private RecyclerViewPlus recommendList;
    private View resultView;
    private View bottomContainer;
    private TextView titleView;
    private OnBackListener menuListener;
    private ApkListAdapter adapter;
    private ApkCleanPresenterImpl presenter;
    private SlideOutHandler slideOutHandler;
    /**
     * Set to the screen height when the header collapse ends; onStarted slides the info-stream
     * container up from this offset, so while it is still 0 that slide has no visible travel.
     */
    private int slideOffset;
    /**
     * Stored by onItemDeleted and passed to the result fragment in onStarted; it stays 0 if
     * onStarted runs first.
     */
    private long cleanedBytes;
    /**
     * Starts hidden and is made visible when the slide-in animation in onStarted begins.
     */
    private LinearLayout infoStreamContainer;//信息流的layout
    /**
     * Tag of the result child fragment, so onStarted can find and remove an earlier instance
     * before adding a new one rather than stacking them.
     */
    private final static String fragmentTag = "ApkCleanInfoStreamListFragment";

    /**
     * The only message code the handler acts on.
     */
    private final static int MSG_SLIDE_OUT = 17;
    /**
     * Used both for the first slide-out delay after a batch and for each retry while the fragment
     * is not yet shown.
     */
    private static final long delayMillis = 200;

    /**
     * Runs at the end of onCreateView, before the first layout pass, so editing the existing
     * layout params in place is enough without calling setLayoutParams. On a density-3 screen the
     * header becomes 450 px, the same start height onCancelled animates from.
     */
    private void adjustResultHeight() {
        if (null != resultView && null != resultView.getLayoutParams()) {
            resultView.getLayoutParams().height = DensityUtils.dpToPx(getActivity(),150f);
            View viewNumber = resultView.findViewById(R.id.ll_number);
            if (null != viewNumber) {

                // INVISIBLE rather than GONE keeps the number row's space in the layout while
                // hiding it.
                viewNumber.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; onDestroy
     * clears the queue.
     */
    private static class SlideOutHandler extends Handler {

        WeakReference<ApkCleanFragment> fragmentRef;

        private SlideOutHandler(ApkCleanFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkCleanFragment fragment = fragmentRef.get();
            // A collected fragment ends the cycle: the message is dropped and no retry is posted.
            if (fragment == null) {
                return;
            }
            super.handleMessage(msg);
            // Animations on a fragment that is detached or hidden are not run. Instead any message
            // is re-posted every 200 ms as MSG_SLIDE_OUT until the fragment is visible.
            if (fragment.isAdded() && !fragment.isHidden()) {
                switch (msg.what) {
                    case MSG_SLIDE_OUT:
                        fragment.animateOutRecommend();
                        break;
                }
            } else {
                // not visible yet, retry later
                super.sendEmptyMessageDelayed(MSG_SLIDE_OUT, delayMillis);
            }
        }
    }

    private void setupTitleBar(View rootView) {
        if (rootView == null) return;
        rootView.findViewById(R.id.right_container).setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(R.string.apk_manager);
        rootView.findViewById(R.id.ib_top_back).setOnClickListener(this);
        titleView .setOnClickListener(this);
        // From API 19 a mask view is sized to the status bar height so the title bar is not drawn
        // under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            View mask_view = rootView.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mask_view.getLayoutParams();
            params.height = statusBarHeight;
            mask_view.setVisibility(View.VISIBLE);
            mask_view.setLayoutParams(params);
        }
    }

    /**
     * Animates only the list's first child. When the list has no child yet, the presenter is told
     * at once, so the dismissal callback fires whether or not anything is drawn.
     */
    private void animateOutRecommend() {
        if (!super.isAdded()) return;
        View item = recommendList.getChildAt(0);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.leftward_fade_out);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.onRecommendDismissed();
            }
        });
        if (null != item) {
            item.startAnimation(animation);
        } else {
            presenter.onRecommendDismissed();
        }
    }

    public static ApkCleanFragment newInstance() {
        return new ApkCleanFragment();
    }

    /**
     * The value passed in replaces cleanedBytes rather than adding to it.
     */
    @Override
    public void onItemDeleted(long totalSize) {
        FragmentActivity activity = super.getActivity();
        if (activity == null) return;
        cleanedBytes = totalSize;
        final View shardHintView = LayoutInflater.from(activity).inflate(R.layout.common_clean_over_result, (ViewGroup) resultView, false);
        final ImageView imageView = (ImageView) shardHintView.findViewById(R.id.iv_done);
        final TextView cleanTextview = (TextView) shardHintView.findViewById(R.id.tv_clean_desc);
        final View shadow = shardHintView.findViewById(R.id.shadow_bg);
        shadow.setVisibility(View.VISIBLE);
        // Zero or a negative total shows the no-APK text instead of a formatted size.
        if (totalSize <= 0) {
            cleanTextview.setText(getString(R.string.no_apk));
        } else {
            // splitSize returns number and unit as separate strings, the same pair onItemAdded
            // puts in two text views; here they are joined into one string for the HTML
            // description.
            String[] result = FileSizeFormatter.splitSize(totalSize);
            String num = result[0] + result[1];
            String textStr = getString(R.string.apk_clean_result_desc, num);
            cleanTextview.setText(Html.fromHtml(textStr));
        }
        ((ViewGroup) resultView).addView(shardHintView, 0);
        titleView.setText(R.string.find_wonderland);
        // Scaling X from 0 to 1 and back to 0 with one medal image, then 0 to 1 with the other,
        // makes a flip that swaps the medal picture halfway through.
        ObjectAnimator imageAnimatorHide = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f, 0f);
        imageAnimatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });
        ObjectAnimator imageAnimatorShow = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        imageAnimatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(imageAnimatorHide, imageAnimatorShow);

        //  把删除后的文件的结果动画出来
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(shardHintView, "alpha", 0f, 1f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorSet, alphaAnimator);
        // AnimatorSet.setDuration sets each child's duration, and the inner sequential set passes
        // 600 ms on to each half of the flip. The flip therefore runs about 1200 ms while the fade
        // runs 600 ms.
        animatorSet2.setDuration(600);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener may fire after the fragment is removed, so the presenter is not
                // called back then.
                if (!ApkCleanFragment.super.isAdded()) {
                    return;
                }
                presenter.onResultShown();
            }
        });
        animatorSet2.start();
    }

    @Override
    public void onCancelled() {
        scanProgressView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.GONE);
        final View viewNumber = resultView.findViewById(R.id.ll_number);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewNumber, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200);
        // The header shrinks from 150 dp to 24.4% of the screen height; for a 2000 px tall screen
        // the target is 488 px.
        final int headerHeight = DensityUtils.dpToPx(getActivity(),150f);
        final int dest = (int) ((com.syridor.live.support.ScreenUtils.getScreenHeight() * 0.244f));
        Animator heightAnimator = ViewHeightAnimator.createAnimator(resultView,
                headerHeight, dest);
        heightAnimator.setDuration(400);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Views are only changed and the presenter notified if the fragment is still added
                // when the 400 ms collapse ends.
                if (!ApkCleanFragment.super.isAdded()) return;
                scanProgressView.setVisibility(View.GONE);
                viewNumber.setVisibility(View.GONE);
                presenter.onHeaderCollapsed();
                // Pushing the list a full screen height down hides it below the fold, and
                // onStarted later slides from the same offset.
                slideOffset = ScreenUtils.getScreenHeight(ApkCleanFragment.super.getActivity());
                recommendList.setTranslationY(slideOffset);
            }
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, heightAnimator);
        set.start();
    }

    @Override
    public void onItemAdded(long addedSize) {
        // Shows the size passed in as a number and a unit in two views; it is also used by
        // onBatchScanned for the batch total.
        String[] result = FileSizeFormatter.splitSize(addedSize);
        sizeView.setText(result[0]);
        sizeUnitView.setText(result[1]);
    }

    @Override
    public void onFinished() {
        // Unlike the batch path, this posts with no delay; the handler still defers it until the
        // fragment is visible.
        slideOutHandler.sendEmptyMessage(MSG_SLIDE_OUT);
    }

    @Override
    public void onItemsScanned(@NonNull List<Object> list) {
        // The adapter exists only once onBatchScanned has created it, so this callback relies on a
        // batch arriving first.
        adapter.replaceItems(list);
    }

    @Override
    public void onBatchScanned(@NonNull List<Object> list, long itemsSizes) {
        onItemAdded(itemsSizes);
        // Each batch builds a new adapter and sets it on the list, replacing the previous one.
        adapter = new ApkListAdapter(super.getActivity());
        adapter.replaceItems(list);
        recommendList.setAdapter(adapter);
        String ssss_size = super.getString(R.string.clean_all_apk_files, FileSizeFormatter.formatSize(itemsSizes));
        stopButton.setText(ssss_size);
        // Queues the slide-out of the first recommendation 200 ms after the batch is shown.
        slideOutHandler.sendEmptyMessageDelayed(MSG_SLIDE_OUT, delayMillis);
    }

    @Override
    public void onStarted() {
        // 首先把之前的fragment移除
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragTrac = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (oldFragment != null) {
            fragTrac.remove(oldFragment);
        }
        // Records the clean finish time in preferences before the result fragment is added.
        CleanPreferences.setCleanApkFinishTime();

        final CleanOverResultFragment resultFragment = CleanOverResultFragment.newInstance(cleanedBytes, 600);
        // commitAllowingStateLoss lets this commit go through even after the activity has saved
        // its state, where a plain commit would throw.
        fragTrac.add(R.id.ll_infostream, resultFragment, fragmentTag).commitAllowingStateLoss();

        // Moves the container from slideOffset (a screen height after a collapse) up to 0 over 600
        // ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", slideOffset, 0);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                resultFragment.showHeadRoot();
                // After the slide, the container is laid out below the title bar, filling the
                // remaining space.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamContainer.setLayoutParams(params);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // The result fragment's head is hidden while sliding and shown again when the
                // slide ends.
                resultFragment.hideHead();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }
        });
        try {
            objectAnimator.start();
        } catch (Exception e) {
            infoStreamContainer.setTranslationY(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnBackListener fails at attach time, so menuListener is
        // set whenever onClick can run.
        if (context instanceof OnBackListener) {
            menuListener = (OnBackListener) context;
        }else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top_back:
            // Tapping the title acts the same as the back button.
            case R.id.tv_title:
                if(null != menuListener){
                    menuListener.onBack();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and handler are built here, before onCreateView, because the view
        // callbacks and the scan start depend on both.
        presenter = new ApkCleanPresenterImpl(this);
        presenter.onCreate();
        slideOutHandler = new SlideOutHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apk_clean2, container, false);
        setupTitleBar(rootView);
        resultView = rootView.findViewById(R.id.clean_result);
        sizeView = (SGTextView) resultView.findViewById(R.id.tv_size);
        sizeUnitView = (SGTextView) resultView.findViewById(R.id.tv_unit);
        scanProgressView = (TextView) resultView.findViewById(R.id.tv_scan_progress);
        scanProgressView.setGravity(Gravity.CENTER);
        scanProgressView.setText(super.getString(R.string.scan_result_tips));

        stopButton = (CapsuleButton) rootView.findViewById(R.id.btn_stop_clean);
        stopButton.setStyle(114);
        recommendList = (RecyclerViewPlus) rootView.findViewById(R.id.rv_recommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(linearLayoutManager);
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        // Scanning starts before infoStreamContainer is looked up and before adjustResultHeight
        // runs.
        presenter.startScan();
        infoStreamContainer = (LinearLayout) rootView.findViewById(R.id.ll_infostream);
        adjustResultHeight();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending or retrying slide-out messages so none reach a destroyed fragment.
        slideOutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
