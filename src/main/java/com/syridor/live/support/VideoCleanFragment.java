/*
 * Shows a video-cache cleaning screen: a scrolling list with a size header, a title bar and a
 * bottom clean button, driven by a presenter built in onCreate. onCreateView binds every view,
 * then calls presenter.startScan(). After that, the overridden view callbacks update the size text
 * and the colour theme, fill the adapter, and end the scan in onScanFinished. A clean started from
 * the button ends in onCleanDone. That runs playCollapseAnimation, then showCleanOverResult, then
 * showInfoStream, each chained through animator end listeners. Every callback first checks
 * isAdded() and the needed views, so late calls after detachment do nothing.
 */
package com.syridor.live.support;

import com.syridor.live.support.ScreenUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.main.BaseTransitionFragment;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.ui.dumpclean.widget.ExpandStateAdapter;
import com.ralrobex.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.slidemenu.OnBackListener;
import com.ralrobex.util.CleanPreferences;
import com.os.libclean.mode.CleanGroup;

import java.util.List;

public class VideoCleanFragment extends BaseTransitionFragment implements View.OnClickListener, CacheView, VideoCleanAdapter.VideoCleanCallback {

    private SGTextView unitText;
    private TextView titleText;
    private TextView scanProgressText;
    private TextView proposalText;
    private SGTextView sizeText;
    private View scanningItem;
    private View listHeader;
    private View maskView;
    private View titleBar;
    private View animView;
    private View bottomContainer;
    private View infoStreamContainer;

    private CapsuleButton cleanButton;
    /**
     * Created in onCreate, before onCreateView calls startScan on it. It receives the list's click
     * and check events and the delete request.
     */
    private CachePresenter presenter;
    private VideoCleanAdapter adapter;
    private FloatingGroupExpandableListView listView;

    /**
     * Set in onAttach from the host context. Back and title clicks call onBack on it.
     */
    private OnBackListener listener;

    private View headerView;
    /**
     * Starting value that playCollapseAnimation scales and passes to
     * ViewHeightAnimator.createAnimator.
     */
    private int initialWidth = DensityUtils.dpToPx(135.0F);

    /**
     * Computed once when the class loads. With a 1080 px wide screen, 1080 × 0.244 = 263.52, which
     * is cast to 263.
     */
    private static final int headerHeight = (int) (ScreenUtils.getScreenWidth() * 0.244f);
    /**
     * Tag used to find and replace the earlier info-stream child fragment, so repeated calls keep
     * only one.
     */
    private static final String infoStreamTag = "VideoCleanInfoStreamListFragment";

    // Up to 30 MB: green, up to 300 MB: orange, otherwise red
    @SuppressLint("NewApi")
    private void applySizeTheme(long size)
    {
        // 31457280 is 30 × 1048576 and 314572800 is 300 × 1048576. spareDrawable records the stage
        // already shown, and each branch starts its transitions only from an earlier stage or
        // null. Backgrounds therefore only move forward (green, then orange, then red). A later
        // smaller size still changes the text colours but leaves the backgrounds as they are.
        if (size <= 31457280L)
        {
            if (spareDrawable == null)
            {
                spareDrawable = blueToGreenDrawable;
                listHeader.setBackground(blueToGreenGradientDrawable);
                titleBar.setBackground(blueToGreenDrawable);
                if (maskView != null)
                {
                    maskView.setBackground(blueToGreenAltDrawable);
                }
                // All four drawables of the stage are started with the same 1000 argument, so
                // title bar, header and mask change together.
                blueToGreenDrawable.startTransition(1000);
                blueToGreenGradientDrawable.startTransition(1000);
                blueToGreenAltDrawable.startTransition(1000);
                blueToGreenEndDrawable.startTransition(1000);
            }
            if (sizeText != null)
            {
                sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            }
            if (unitText != null)
            {
                unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            }
            if (proposalText != null)
            {
                proposalText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            }
        } else if (size <= 314572800L)
        {
            // Entered from null or from the green stage, so the orange transition runs once and is
            // not restarted by each size update in this range.
            if (spareDrawable == null || spareDrawable == blueToGreenDrawable)
            {
                spareDrawable = greenToOrangeDrawable;
                listHeader.setBackground(greenToOrangeGradientDrawable);
                titleBar.setBackground(greenToOrangeDrawable);
                if (maskView != null)
                {
                    maskView.setBackground(greenToOrangeAltDrawable);
                }
                greenToOrangeDrawable.startTransition(1000);
                greenToOrangeGradientDrawable.startTransition(1000);
                greenToOrangeEndDrawable.startTransition(1000);
                greenToOrangeAltDrawable.startTransition(1000);
            }
            if (sizeText != null)
            {
                sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            }
            if (unitText != null)
            {
                unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            }
            if (proposalText != null)
            {
                proposalText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            }
        } else
        {
            // Any earlier stage may jump straight to red, for example a first update of 400 MB
            // when spareDrawable is still null.
            if (spareDrawable == null || spareDrawable == greenToOrangeDrawable || spareDrawable == blueToGreenDrawable)
            {
                spareDrawable = orangeToRedDrawable;
                listHeader.setBackground(orangeToRedGradientDrawable);
                titleBar.setBackground(orangeToRedDrawable);
                if (maskView != null)
                {
                    maskView.setBackground(orangeToRedAltDrawable);
                }

                orangeToRedDrawable.startTransition(1000);
                orangeToRedGradientDrawable.startTransition(1000);
                orangeToRedAltDrawable.startTransition(1000);
                orangeToRedEndDrawable.startTransition(1000);
            }
            if (sizeText != null)
            {
                sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            }

            if (unitText != null)
            {
                unitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            }
            if (proposalText != null)
            {
                proposalText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            }
        }
    }

    private void setupTitleBar(View view)
    {
        // Called with the inflated root; a null root leaves every title-bar field unset.
        if (view == null)
        {
            return;
        }

        titleBar = view.findViewById(R.id.ll_title_bar);
        View rightContainer = view.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(R.string.video_clean);
        titleText.setOnClickListener(this);
        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        animView = view.findViewById(R.id.view_anim);
        // From KitKat on, the mask view gets the status-bar height and the anim view grows by the
        // same amount, so both extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            maskView = view.findViewById(R.id.view_mask);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
            ViewGroup.LayoutParams animParams = animView.getLayoutParams();
            animParams.height+= statusBarHeight;
            animView.setLayoutParams(animParams);
        }
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static VideoCleanFragment newInstance()
    {
        return new VideoCleanFragment();
    }


    /**
     * Shrinks the header's ll_number block to half size on both axes over 800 ms. The proposal
     * text is made visible only once the scale ends.
     */
    private void animateNumberScale()
    {
        RelativeLayout numberLayout = (RelativeLayout) listHeader.findViewById(R.id.ll_number);
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(numberLayout, "scaleX", 1.0F, 0.5F).setDuration(800L);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(numberLayout, "scaleY", 1.0F, 0.5F).setDuration(800L);

        AnimatorSet animSet = new AnimatorSet();
        AnimatorSet.Builder builder = animSet.play(scaleXOut);
        builder.with(scaleYOut);

        animSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Looked up again rather than using proposalText, and null-checked, because the
                // end callback can run after the views change.
                if (listHeader != null && listHeader.findViewById(R.id.tv_proposal_clean) != null)
                {
                    listHeader.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }
        });
        animSet.start();
    }

    /**
     * Must run before any callback, since updateSize, onScanFinished and the theme methods read
     * the fields assigned here. It also fills the scanning row with the video icon and label.
     */
    private void bindHeaderViews(View headerView)
    {
        if (headerView == null)
        {
            return;
        }
        listHeader = headerView.findViewById(R.id.expandlistview_head);
        sizeText = (SGTextView) headerView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headerView.findViewById(R.id.tv_unit);
        proposalText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);
        scanProgressText = (TextView) headerView.findViewById(R.id.tv_scan_progress);
        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(getString(R.string.video_cleaning_tip));
        scanningItem = headerView.findViewById(R.id.rl_scanning_item);
        ImageView scanningIcon = (ImageView) headerView.findViewById(R.id.iv_scanning_icon);
        scanningIcon.setImageResource(R.drawable.icon_header_video);
        TextView scanningName = (TextView) headerView.findViewById(R.id.tv_scanning_name);
        scanningName.setText(getString(R.string.video_cache));
    }

    /**
     * Final header shrink after a clean, or after a scan that found nothing. It stops and hides
     * the clean button, fades the number view, and animates the header. Only when the set ends
     * does it show the result and clear the list.
     */
    private void playCollapseAnimation(final long cleanedSize)
    {
        if (!isAdded())
        {
            return;
        }
        if (headerView == null)
        {
            return;
        }
        if (maskView != null && titleBar != null && listHeader != null)
        {
            maskView.setBackgroundResource(R.color.clean_bg_green);
            titleBar.setBackgroundResource(R.color.clean_bg_green);
            listHeader.setBackgroundResource(R.color.clean_bg_green);
        }

        cleanButton.getAnimHelper().stopAnim();
        bottomContainer.setVisibility(View.GONE);
        final View numberView = headerView.findViewById(R.id.ll_number);
        headerView.setBackgroundResource(R.color.clean_bg_green);
        numberView.setVisibility(View.INVISIBLE);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(numberView, "alpha", 1f, 0f);
        fadeOut.setDuration(200);
        int toWidth = initialWidth;
        // A zero size keeps initialWidth; any other size uses 60% of it. For example, 405 px
        // becomes (int)(405 × 0.6) = 243.
        if (cleanedSize != 0L)
        {
            toWidth = (int)(toWidth * 0.6);
        }
        Animator headerAnimator = ViewHeightAnimator.createAnimator(headerView, toWidth, headerHeight);
        headerAnimator.setDuration(400);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(new Animator[] {fadeOut, headerAnimator});
        animSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The listener can fire after the fragment is detached or before the list exists,
                // so it re-checks before touching the adapter.
                if (!isAdded() || (listView == null || adapter == null))
                {
                    return;
                }
                numberView.setVisibility(View.GONE);
                scanProgressText.setVisibility(View.GONE);
                showCleanOverResult(cleanedSize);
                // Passing null empties the list once the result view has taken over the header.
                adapter.setGroups(null);
            }
        });
        animSet.start();
    }

    /**
     * Inflates the result layout into headerView at index 0, so it sits above the existing header
     * children. It then plays a medal flip together with a fade-in, and opens the info stream when
     * they finish.
     */
    private void showCleanOverResult(final long cleanedSize)
    {
        if (!isAdded())
        {
            return;
        }
        if (headerView == null)
        {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        this.titleText.setText(R.string.find_wonderland);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View cleanOverLayout = inflater.inflate(R.layout.common_clean_over_result, (ViewGroup) headerView, false);
        InfoStreamFragment.bindCleanResult(cleanOverLayout, cleanedSize);
        ((ViewGroup) headerView).addView(cleanOverLayout, 0);
        View cleanOverView = cleanOverLayout.findViewById(R.id.rl_clean_over);
        final ImageView doneImage = (ImageView) cleanOverLayout.findViewById(R.id.iv_done);
        // The first half scales the medal in and back out on X while showing the alternate image.
        // The second scales it back in with the main image, which reads as a flip.
        ObjectAnimator backZoomOut = ObjectAnimator.ofFloat(doneImage, "scaleX", new float[] {0.0F, 1.0F, 0.0F});
        backZoomOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                doneImage.setImageResource(R.drawable.clean_icon_completemedal2);
            }
        });
        ObjectAnimator frontZoomIn = ObjectAnimator.ofFloat(doneImage, "scaleX", 0.0F, 1.0F);
        frontZoomIn.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                doneImage.setImageResource(R.drawable.clean_icon_completemedal);
            }
        });
        AnimatorSet imageSet = new AnimatorSet();
        imageSet.playSequentially(new Animator[] {backZoomOut, frontZoomIn});

        ObjectAnimator toTitlebarAlpha = ObjectAnimator.ofFloat(cleanOverView, "alpha", new float[] {0.0F, 1.0F });
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(new Animator[] { imageSet, toTitlebarAlpha });
        // setDuration on the outer set gives each child animation 600 ms, so the two-step flip
        // takes about twice that before the end listener runs.
        animSet.setDuration(600);
        animSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!isAdded())
                {
                    return;
                }
                VideoCleanFragment.this.showInfoStream(cleanedSize);
            }
        });
        animSet.start();
    }

    /**
     * Instant, non-animated form of the same 30 MB and 300 MB thresholds, used after a scan with
     * results. It does nothing unless the presenter, header, mask and title bar all exist.
     */
    private void applyBackgroundForSize(long cleanedSize)
    {
        if (presenter == null)
        {
            return;
        }
        if (listHeader == null)
        {
            return;
        }

        if (maskView == null || titleBar == null)
        {
            return;
        }

        int colorId;
        int headerBgId;
        int textColor;
        if (cleanedSize <= 31457280L)
        {
            colorId = R.color.clean_bg_green;
            headerBgId = R.drawable.scan_gradient_blue;
            textColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_green);
        }
        else if (cleanedSize <= 314572800L)
        {
            colorId = R.color.clean_bg_orange;
            headerBgId = R.drawable.scan_gradient_orange;
            textColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange);
        }
        else
        {
            colorId = R.color.clean_bg_red;
            headerBgId = R.drawable.scan_gradient_red;
            textColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_red);
        }

        maskView.setBackgroundResource(colorId);
        titleBar.setBackgroundResource(colorId);
        listHeader.setBackgroundResource(headerBgId);
        if (sizeText != null)
        {
            sizeText.setSGTextColor(textColor);
        }
        if (unitText != null)
        {
            unitText.setSGTextColor(textColor);
        }
        if (proposalText != null)
        {
            proposalText.setTextColor(textColor);
        }
    }

    @Override
    public void updateSize(long size)
    {
        if (!isAdded())
        {
            return;
        }

        if (sizeText == null)
        {
            return;
        }
        // The first element is shown as the number and the second as the unit; the theme then
        // follows the same byte count.
        String[] sizes = FileSizeFormatter.splitSize(size);
        sizeText.setText(sizes[0]);
        unitText.setText(sizes[1]);
        applySizeTheme(size);
    }

    @Override
    public void setVideoCaches(List<CleanGroup> groups)
    {
        if (!isAdded())
        {
            return;
        }

        // Before onCreateView the adapter is null and the groups are dropped.
        if (adapter != null) {
            adapter.setGroups(groups);
        }
    }

    /**
     * Expands a group only when it is marked finished and has at least one child. Unfinished,
     * empty or null-child groups are collapsed, so groups still scanning stay closed.
     */
    @Override
    public void expandOrCollapseGroup(int groupPosition)
    {
        if (!isAdded())
        {
            return;
        }

        if (adapter == null || listView == null)
        {
            return;
        }
        CleanGroup group = adapter.getGroup(groupPosition);
        if (group == null)
        {
            return;
        }
        if ((group.finished) && (group.groups != null) && (group.groups.size() > 0))
        {
            listView.expandGroup(groupPosition);
        }
        else
        {
            listView.collapseGroup(groupPosition);
        }
    }

    @Override
    public void hideScanAnimation()
    {
        if (!isAdded())
        {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        if (animView == null)
        {
            return;
        }
        ViewAnimationHelper.hideAnimation(activity, animView);
    }

    @Override
    public void onGroupClicked(int groupPosition)
    {
        if (!isAdded())
        {
            return;
        }

        if (presenter != null) {
            presenter.toggleGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCheckChanged(int groupPosition)
    {
        if (!isAdded())
        {
            return;
        }

        if (presenter != null) {
            presenter.toggleGroupSelected(groupPosition);
        }
    }

    /**
     * Ends the scanning state in the header. A size of 0 or less, or a null or empty list, skips
     * straight to the collapse-and-result sequence. Otherwise it shows the button with the
     * formatted size, fills the list, sets each group's expansion, applies the theme and shrinks
     * the header.
     */
    @Override
    public void onScanFinished(long cleanSize, List<CleanGroup> allCaches)
    {
        if (!isAdded())
        {
            return;
        }
        if (animView == null)
        {
            return;
        }
        animView.clearAnimation();
        animView.setVisibility(View.GONE);
        scanProgressText.setText(getString(R.string.video_clean_over_tip));
        proposalText.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.GONE);
        if ((cleanSize <= 0L) || (allCaches == null) || (allCaches.size() <= 0))
        {
            playCollapseAnimation(cleanSize);
            return;
        }
        cleanButton.setText(getString(R.string.clean_all_apk_files, new Object[] {FileSizeFormatter.formatSize(cleanSize)}));
        bottomContainer.setVisibility(View.VISIBLE);
        cleanButton.getAnimHelper().startAnim();
        adapter.setGroups(allCaches);
        // Runs after setGroups so that adapter.getGroup(i) reads the new list.
        for (int i = 0; i < allCaches.size(); i++)
        {
            expandOrCollapseGroup(i);
        }
        applyBackgroundForSize(cleanSize);
        collapseHeader();
    }

    @Override
    public void onChildCheckChanged(int groupPosition, int childPosition, int itemPosition)
    {
        if (!isAdded())
        {
            return;
        }

        if (presenter != null) {
            presenter.toggleChildSelected(groupPosition, childPosition, itemPosition);
        }
    }

    /**
     * Replaces any earlier info-stream fragment in a single transaction and records the finish
     * time. It then slides the container up from one screen height below to 0 over 600 ms.
     * commitAllowingStateLoss lets the commit go through even after the host's state is saved.
     */
    public void showInfoStream(final long size)
    {
        if (!isAdded())
        {
            return;
        }

        if (infoStreamContainer == null)
        {
            return;
        }

        FragmentManager fm = this.getChildFragmentManager();
        final Fragment prevInfoStreamFrag = fm.findFragmentByTag(infoStreamTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (prevInfoStreamFrag != null)
        {
            ft.remove(prevInfoStreamFrag);
        }

        CleanPreferences.setCleanVideoFinishTime();

        final InfoStreamFragment infoStreamListFragment = InfoStreamFragment.newInstance(size, 600L);
        ft.add(R.id.ll_infostream, infoStreamListFragment, infoStreamTag).commitAllowingStateLoss();
        ObjectAnimator translate = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", new float[]{
                        ScreenUtils.getScreenHeight(), 0.0F});
        translate.setDuration(600L);
        translate.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded())
                {
                    return;
                }

                if (infoStreamContainer == null)
                {
                    return;
                }

                // The container becomes visible only at slide start, so it is not seen at its
                // resting place before the animation moves it.
                infoStreamListFragment.onShowing();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded())
                {
                    return;
                }
                if (infoStreamContainer == null)
                {
                    return;
                }
                infoStreamListFragment.onShown();
                // The list is hidden only once the info stream fully covers it.
                listView.setVisibility(View.GONE);
            }
        });
        try
        {
            translate.start();
        } catch (Throwable e)
        {
            // If starting the animator throws, the container is put at its final position instead
            // of staying off screen.
            infoStreamContainer.setTranslationY(0.0F);
        }
    }

    @Override
    public void updateCleanButton(long deleteSize)
    {
        if (!isAdded())
        {
            return;
        }

        if (cleanButton == null)
        {
            return;
        }

        // A positive size enables the button with the formatted amount. startAnim is called only
        // if the button is not already animating, so repeated size updates don't restart it. Zero
        // or less disables it and stops the animation.
        if (deleteSize > 0L)
        {
            cleanButton.setText(getString(R.string.clean_all_apk_files, new Object[]{FileSizeFormatter.formatSize(deleteSize)}));

            cleanButton.setEnabled(true);
            if (!cleanButton.getAnimHelper().isAnimating())
            {
                cleanButton.getAnimHelper().startAnim();
            }
        }
        else
        {
            cleanButton.setText(getString(R.string.video_clean_btn_text));
            cleanButton.setEnabled(false);
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Hosts that don't implement OnBackListener are rejected at attach time with a
        // RuntimeException.
        if ((context instanceof OnBackListener))
        {
            listener = ((OnBackListener) context);
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if ((viewId == R.id.ib_top_back) || (viewId == R.id.tv_title))
        {
            if (listener != null) {
                listener.onBack();
            }
        } else if (viewId == R.id.btn_clean)
        {
            // The button is disabled and its animation stopped before deleteSelected. A disabled
            // view gets no further clicks, so the delete is requested once per press until
            // updateCleanButton enables it again.
            if (presenter != null)
            {
                cleanButton.setText(getString(R.string.video_cleaning_btn_text));
                cleanButton.setEnabled(false);
                cleanButton.getAnimHelper().stopAnim();
                presenter.deleteSelected();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new CleanCachePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_video_clean, container, false);
        setupTitleBar(root);
        listView = ((FloatingGroupExpandableListView) root.findViewById(R.id.lv_view_cache));
        headerView = inflater.inflate(R.layout.layout_video_clean_header, listView, false);
        bindHeaderViews(headerView);
        listView.addHeaderView(headerView);
        adapter = new VideoCleanAdapter(this, getActivity());
        listView.setAdapter(new ExpandStateAdapter(adapter));
        adapter.notifyDataSetChanged();
        bottomContainer = root.findViewById(R.id.ll_bottom_container);
        cleanButton = ((CapsuleButton) root.findViewById(R.id.btn_clean));
        cleanButton.setOnClickListener(this);
        infoStreamContainer = root.findViewById(R.id.ll_infostream);
        // Started last, after the adapter, button and info-stream container exist, because scan
        // callbacks use all of them.
        presenter.startScan();
        CleanPreferences.updateVideoCleanLastUsedDay();
        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // presenter is assigned in onCreate, so it is non-null here whenever onCreate ran.
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    /**
     * Measures the header FrameLayout and animates its height to 60% while the number block scales
     * down. For example, 500 px becomes 300.
     */
    @TargetApi(11)
    public void collapseHeader()
    {
        if(listHeader == null)
        {
            return;
        }
        animateNumberScale();

        FrameLayout header = (FrameLayout) listHeader;
        StorageUtils.measureView(header);
        int height = header.getMeasuredHeight();
        int toHeight = (int) (height * 0.6);
        ViewHeightAnimator.animateHeight(header, height, toHeight);
    }

    @Override
    public void onCleanDone(long cleanedSize)
    {
        if (!isAdded())
        {
            return;
        }

        if (cleanButton == null)
        {
            return;
        }

        // cleanButton is null only before onCreateView, so this guard skips cleans that finish
        // before the views are built.
        playCollapseAnimation(cleanedSize);
    }
}
