/*
 * Shows a list of running apps under a header that holds their count, and on a button tap animates
 * them away one at a time before sliding in a finish panel. The click posts MSG_SHOW_NEXT to the
 * handler, which calls animateNextCard. When that card's animation ends, removeTopItem drops the
 * first app and posts the message again, which forms a loop. The loop stops when the list is
 * empty, when no row follows the header, or once five card animations have started. Each of these
 * exits reaches resetLayout, which hides the list and shows PowerSaveOverFragment. The items list,
 * the adapter and the header count are updated together after every removal.
 */
package com.ralrobex.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ScreenUtils;
import com.os.libclean.mode.AppData;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.SimpleAnimationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 省电界面
 *
 */
public class PowerSavingFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Tag of the single child fragment in the info stream container; each reset removes the tagged
     * fragment before adding a new one.
     */
    private static final String FRAGMENT_TAG = "ApkCleanInfoStreamListFragment";
    /**
     * Message code for one step of the removal loop.
     */
    private static final int MSG_SHOW_NEXT = 17;
    private static final long DELAY_MS = 200L;

    private PowerSavingHandler handler;
    private List<AppData> items;
    private AppListAdapter adapter;
    private CapsuleButton powerSavingButton;
    private RecyclerViewPlus recommendList;
    private SGTextView sizeText;

    private View bottomContainer;
    private View dividerView;
    private LinearLayout infoStreamContainer;
    private View headerView;
    
    /**
     * Distance in pixels that the list is pushed down, and the start offset of the info stream
     * slide; it is 0 until resetLayout sets it.
     */
    private int listTranslationY;

    /**
     * Counts card animations that have started; animateNextCard compares it with 5 to end the
     * per-card loop.
     */
    private int animatedCount = 0;

    /**
     * addAll copies the running-app entries into a list this fragment owns, so removals here leave
     * the manager's map unchanged.
     */
    private void loadItems() {
        items = new ArrayList<>();
        items.addAll(CleanDataManager.getInstance().getRunningApps().values());
        setupAdapter(items);

    }

    /**
     * Ends the loop early: the list slides out, the remaining apps are cleared at once, the header
     * count shows 0, and the layout is reset.
     */
    private void dismissAll() {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        recommendList.startAnimation(animation);
        items.clear();

        updateCount(items.size());
        updateAdapterData(items);
        resetLayout();
    }

    private void initViews(@NonNull View rootView, LayoutInflater inflaters) {
        if (rootView == null || inflaters == null) {
            return;
        }
        powerSavingButton = rootView.findViewById(R.id.btn_power_saving);
        recommendList = rootView.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(layoutManager);

        // The header is inflated against the list for its layout params but not attached; this
        // same instance is later given to the adapter, so sizeText stays the view that shows the
        // count.
        headerView = inflaters.inflate(R.layout.layout_power_scann_head, recommendList, false);
        sizeText = headerView.findViewById(R.id.tv_size);
        bottomContainer = rootView.findViewById(R.id.bottom_container);

        dividerView = rootView.findViewById(R.id.view_divider);
        infoStreamContainer = rootView.findViewById(R.id.ll_infostream);

        powerSavingButton.setOnClickListener(this);
        // Started here and stopped in onDestroy.
        powerSavingButton.getAnimHelper().startAnim();
    }

    /**
     * Final state shared by every exit from the loop.
     */
    private void resetLayout() {
        bottomContainer.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        // For example, on a screen 1920 px tall the list moves 1920 px down, fully off screen, and
        // the info stream slides from 1920 to 0.
        listTranslationY = ScreenUtils.getScreenHeight(super.getActivity());
        recommendList.setTranslationY(listTranslationY);

        showInfoStreamFragment();

    }
    /**
   * new 省电
   */
   public static PowerSavingFragment newInstance() {
       return new PowerSavingFragment();
   }

    /**
     * Runs after a card's animation ends; the isAdded check drops callbacks that arrive after the
     * fragment is detached.
     */
    private void removeTopItem() {
        if (!isAdded()) {
            return;
        }
        if (items.isEmpty()) {
            resetLayout();
        } else {
            AppData item = items.get(0);
            items.remove(item);
            updateCount(items.size());
            updateAdapterData(items);
            scheduleNext();
        }

    }

    /**
     * Animates child 1, the first app row under the header once the click has scrolled to the top.
     */
    private void animateNextCard() {
        if (!super.isAdded()) {
            return;
        }
        View nextView = recommendList.getChildAt(1);
        Context context = getContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.leftward_fade_out);
        animation.setAnimationListener(new SimpleAnimationListener() {


            @Override
            public void onAnimationEnd(Animation animation) {
                removeTopItem();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animatedCount++;
            }
        });

        if (nextView == null) {
            resetLayout();
        } else {
            // With 8 apps, cards 1 to 5 animate one by one and leave 3; on the next step the count
            // is 5, so those 3 are dismissed together.
            if (animatedCount == 5) {
                dismissAll();
            } else {
                nextView.startAnimation(animation);
            }
        }
    }

    private void showInfoStreamFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // The finish time is recorded each time the result panel is shown.
        CleanPreferences.recordCleanPowerFinishTime();
        PowerSaveOverFragment apkCleanInfoStreamListFragment = PowerSaveOverFragment.newInstance(600L);
        transaction.add(R.id.ll_infostream, apkCleanInfoStreamListFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Slides the container up from the list's off-screen offset to its resting place over 600
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", listTranslationY, 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Animator callbacks can run after the fragment is detached, so views are touched
                // only while it is added.
                if (!isAdded()) {
                    return;
                }
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // After the slide, new params make the container fill the space below the title.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamContainer.setLayoutParams(params);
            }
        });
        try {
            animator.start();
        } catch (Exception e) {
            // If start throws, the container is placed at its final position without animation.
            infoStreamContainer.setTranslationY(0);
        }

    }

    /**
     * Posts with no delay, so the next step runs on a later pass of the handler's looper, not
     * inside the current callback.
     */
    public void scheduleNext() {
        handler.sendEmptyMessage(MSG_SHOW_NEXT);
    }

    public void updateAdapterData(@NonNull List<AppData> newDatas) {
        adapter.replaceApps(newDatas);
    }

    public void updateCount(int count) {
        sizeText.setText(count + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_power_saving) {
            // Scrolling to the top makes child index 1 the first app row before the first step
            // runs 200 ms later.
            recommendList.scrollToPosition(0);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, DELAY_MS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before the view; it binds to the looper of the thread that
        // calls onCreate.
        handler = new PowerSavingHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity()!=null ) {

            StatusBarUtil.setStatusBarIconMode(getActivity(),true);
        }
        View view = inflater.inflate(R.layout.fragment_power_saving, container, false);
        initViews(view, inflater);
        loadItems();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending steps so the loop cannot run on after destruction.
        handler.removeCallbacksAndMessages(null);
        if (powerSavingButton != null) {
            powerSavingButton.getAnimHelper().stopAnim();
        }
    }

    public void setupAdapter(@NonNull List<AppData> storeItems) {
        updateCount(storeItems.size());
        adapter = new AppListAdapter(super.getActivity());

        // Returns the prebuilt header rather than inflating a new one, so updateCount changes the
        // row that is shown.
        adapter.setHeaderCreator(new RecyclerViewPlus.HeaderAdapter.HeaderCreator() {

            @Override
            protected View createView(ViewGroup container) {
                return headerView;
            }
        });
        adapter.replaceApps(storeItems);
        recommendList.setAdapter(adapter);
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep the fragment alive.
     */
    private static class PowerSavingHandler extends Handler {
        WeakReference<PowerSavingFragment> fragmentRef;


        private PowerSavingHandler(PowerSavingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PowerSavingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                // While the fragment is detached or hidden, any message is re-posted after 200 ms
                // instead of handled, which pauses the loop until the fragment is shown again.
                if (!fragment.isAdded() || fragment.isHidden()) {
                    super.sendEmptyMessageDelayed(MSG_SHOW_NEXT, DELAY_MS);
                    return;
                }
                if (msg.what == MSG_SHOW_NEXT) {
                    fragment.animateNextCard();
                }
            }
        }
    }
}
