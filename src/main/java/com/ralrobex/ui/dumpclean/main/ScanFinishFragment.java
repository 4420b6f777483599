/*
 * Shows the scan result as an expandable list of TreeNode groups with a header that displays the
 * total size. The host activity must implement ScanFinishListener, which onAttach enforces.
 * setDatas and setDataSize must be called before the view is created. onCreateView builds the
 * list, hands the handler to JunkListAdapter, expands every group and colours the header and the
 * host's top bar by size tier. onResume plays the header shrink animation once per view creation.
 * ScanFinishHandler holds the fragment weakly and, while the fragment is not visible, defers
 * MSG_UPDATE_VIEW and MSG_FINISH_CALLBACK messages up to ten times in total.
 */
package com.ralrobex.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.JunkListAdapter;
import com.ralrobex.ui.dumpclean.widget.ExpandStateAdapter;
import com.ralrobex.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.os.libclean.mode.TreeNode;
import com.syridor.live.support.BaseFragment;
import com.syridor.live.support.Logger;
import com.syridor.live.support.ViewHeightAnimator;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanFinishFragment extends BaseFragment {

    private FloatingGroupExpandableListView listView;
    private List<TreeNode> datas;
    private JunkListAdapter adapter;

    private View headView;

    /**
     * Total bytes shown in the header. It uses the same 30 × 1024 × 1024 and 300 × 1024 × 1024
     * tier limits as the cleaning screen.
     */
    private long dataSize;
    /**
     * Set in onCreateView and cleared by the first onResume afterwards, so the header animates
     * once for each view that is created.
     */
    boolean needsHeaderAnimation;
    private TextView proposalCleanView;//建议清理

    private String TAG = "ScanFinishFragment";

    /**
     * Message codes dispatched by ScanFinishHandler. The adapter receives the same handler.
     */
    public static final int MSG_UPDATE_VIEW = 17;
    public static final int MSG_FINISH_CALLBACK = 257;

    /**
     * Counts deferrals across every message for the fragment's whole life. Once it reaches 10, any
     * message that arrives while the fragment is not visible is dropped.
     */
    private int retryCount = 0;

    private ScanFinishListener listener;


    /**
     * Fades the floating group's background as it scrolls away. With a height of 100 and scrollY
     * of -50, translucency is 255 - 0.5 × 255 = 127, giving a half-transparent grey. mutate()
     * keeps the tint from spreading to other rows that share the drawable's state.
     */
    FloatingGroupExpandableListView.OnScrollFloatingGroupListener scrollListener = new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
        @Override
        public void onFloatingGroupScroll(View mCurrentGroup, int scrollY) {
            if (null == mCurrentGroup) {
                return;
            }
            int translucency = (int) (255 - (float) -scrollY / mCurrentGroup.getHeight() * 255);
            int color = Color.argb(translucency, translucency, translucency, translucency);

            View layoutView = mCurrentGroup.findViewById(R.id.rl_group);
            layoutView.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    };

    Handler handler = new ScanFinishHandler(this);

    /**
     * Static, holding only a weak reference, so that queued messages do not keep a destroyed
     * fragment alive.
     */
    private static class ScanFinishHandler extends Handler {
        WeakReference<ScanFinishFragment> fragmentRef;

        public ScanFinishHandler(ScanFinishFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanFinishFragment syw = fragmentRef.get();
            if (syw == null) {
                return;
            }
            super.handleMessage(msg);
            // When the fragment cannot show results yet, MSG_UPDATE_VIEW is re-sent after 100 ms,
            // whatever the original message code was.
            if (!syw.isAdded() || syw.isHidden() || !syw.isVisible() || syw.getActivity() == null) {
                if (syw.retryCount < 10) {
                    syw.retryCount++;
                    super.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 100);
                }
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    syw.playHeaderAnimation();
                    break;
                case MSG_FINISH_CALLBACK:
                    if (null != syw.listener) {
                        syw.listener.callback();
                    }
                    break;
            }
        }
    }

    /**
     * Returning true consumes the click, so the list does not toggle the group a second time. On
     * SDK versions above 14, the two-argument overload expands without animation.
     */
    @SuppressLint("NewApi")
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                if (Build.VERSION.SDK_INT > 14) {
                    parent.expandGroup(groupPosition, false);
                } else {
                    parent.expandGroup(groupPosition);
                }
            }
            return true;
        }
    };

    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    /**
     * Shrinks the number block to half size over 800 ms and reveals the clean suggestion text only
     * when the shrink ends.
     */
    private void playNumberAnimation() {
        RelativeLayout rl = headView.findViewById(R.id.ll_number);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rl, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rl, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorX).with(objectAnimatorY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (proposalCleanView != null) {
                    proposalCleanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * The size texts are filled only when splitSize returns exactly two parts. The colours are
     * applied in either case.
     */
    private void initHeadView(View headView) {
        if (headView == null) {
            return;
        }
        SGTextView tvSize;
        SGTextView tvUnit;
        TextView tvProgress;

        tvProgress = headView.findViewById(R.id.tv_scan_progress);
        proposalCleanView = headView.findViewById(R.id.tv_proposal_clean);
        tvSize = headView.findViewById(R.id.tv_size);
        tvUnit = headView.findViewById(R.id.tv_unit);
        // 设置水平居中
        tvProgress.setGravity(Gravity.CENTER_HORIZONTAL);
        // 设置进度文字
        String endString = getString(R.string.scan_progress_end);
        tvProgress.setText(endString);

        String[] strings = FileSizeFormatter.splitSize(dataSize);
        if (strings != null && strings.length == 2) {
            tvSize.setText(strings[0]);
            tvUnit.setText(strings[1]);
        }

        updateColorsForSize(headView, tvSize, tvUnit, dataSize);
    }

    /**
     * The second assignment to middleColor overrides the first in each branch, so the text takes
     * the scan-size colour of its tier. The top colour goes to the host listener, which must still
     * be attached here.
     */
    private void updateColorsForSize(View mainIconBg, SGTextView sgTextView, SGTextView sgTextView2, long dataSize) {
        if (mainIconBg == null || sgTextView == null || sgTextView2 == null) return;

        int topColor;
        int middleColor;
        int resIconBg;

        if (dataSize <= 30 * 1024 * 1024) {
            // success
            topColor = ContextCompat.getColor(getContext(), R.color.clean_bg_green);
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_bg_green_end);
            resIconBg = R.drawable.scan_gradient_blue;
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_green);
        } else if (dataSize <= 300 * 1024 * 1024) {
            // warn
            topColor = ContextCompat.getColor(getContext(), R.color.clean_bg_orange);
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_bg_orange_end);
            resIconBg = R.drawable.scan_gradient_orange;
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange);
        } else {
            // error
            topColor = ContextCompat.getColor(getContext(), R.color.clean_bg_red);
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_bg_red_end);
            resIconBg = R.drawable.scan_gradient_red;
            middleColor = ContextCompat.getColor(getContext(), R.color.clean_scan_size_red);
        }

        listener.setTopColor(topColor);
        mainIconBg.setBackgroundResource(resIconBg);
        if (proposalCleanView != null) {
            proposalCleanView.setTextColor(middleColor);
        }
        sgTextView.setSGTextColor(middleColor);
        sgTextView2.setSGTextColor(middleColor);
    }

    public ScanFinishFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before onCreateView, because initHeadView reads the value only at that point.
     */
    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * A null or empty list leaves the list without a header or adapter, although the header view
     * is still initialised.
     */
    public void setDatas(List<TreeNode> datas) {
        this.datas = datas;
    }

    /**
     * Shrinks the number frame to 60% of its measured height, for example from 200 px to 120 px,
     * while playNumberAnimation scales the digits.
     */
    @TargetApi(11)
    public void playHeaderAnimation() {
        if (headView == null) {
            return;
        }

        FrameLayout frameLayout = headView.findViewById(R.id.fl_num_layout);
        playNumberAnimation();
        StorageUtils.measureView(frameLayout);
        int height = frameLayout.getMeasuredHeight();
        int finalHeight = (int) (height * 0.6);
        ViewHeightAnimator.animateHeight(frameLayout, height, finalHeight);
    }

    /**
     * Failing fast here means later listener calls can rely on the host activity implementing the
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ScanFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The header is added before setAdapter, which ListView required on older platform versions.
     * Every group is expanded so the results open fully.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        needsHeaderAnimation = true;
        getResources();
        View rootView = inflater.inflate(R.layout.fragment_scan_finish, container, false);
        headView = inflater.inflate(R.layout.expandlistview_head, listView, false);
        listView = rootView.findViewById(R.id.elv_scan_result);
        if (null != datas && datas.size() > 0) {
            listView.addHeaderView(headView);
            adapter = new JunkListAdapter(getActivity(), datas, handler);
            ExpandStateAdapter eadapter = new ExpandStateAdapter(adapter);
            listView.setAdapter(eadapter);
            listView.setOnGroupClickListener(groupClickListener);
            for (int i = 0; i < datas.size(); i++) {
                listView.expandGroup(i);
            }
        }
        initHeadView(headView);
        listView.setOnScrollFloatingGroupListener(scrollListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    /**
     * After detach the handler's MSG_FINISH_CALLBACK branch finds no listener and does nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * A posted Runnable runs directly instead of going through handleMessage, so this first header
     * animation skips the visibility retry logic.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsHeaderAnimation) {
            needsHeaderAnimation = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playHeaderAnimation();
                }
            }, 100);
        }
    }

    /**
     * setTopColor receives the size-tier colour from the header setup, and callback is invoked on
     * MSG_FINISH_CALLBACK.
     */
    public interface ScanFinishListener {
        void setTopColor(int topColor);

        void callback();
    }
}
