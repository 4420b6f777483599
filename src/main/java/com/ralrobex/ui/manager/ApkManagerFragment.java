/*
 * Runs the APK scan-and-clean screen. An ApkCleanPresenter created in onCreate drives it through
 * ApkManagerView callbacks that show the scanned path, running sizes and grouped results in an
 * expandable list with a size header. While scanning, the list swallows touches and the button is
 * tagged to stop. onScanComplete retags the button to clean, unblocks the list and shrinks the
 * header, and it cleans at once when nothing was found. Install and remove events and adapter
 * actions go to the presenter, while back and clean go to the host ApkManagerListener.
 */
package com.ralrobex.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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
import com.os.libclean.mode.CacheBucket;
import com.os.libclean.mode.CacheEntry;
import com.syridor.live.support.ApkCleanPresenter;
import com.syridor.live.support.ApkManagerView;
import com.syridor.live.support.IApkCleanPresenter;
import com.syridor.live.support.ScanCallback2;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.ViewAnimationHelper;
import com.syridor.live.support.ViewHeightAnimator;
import com.syridor.live.support.EventObservable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ApkManagerFragment extends BaseTransitionFragment implements View.OnClickListener,
		ApkManagerView, ScanCallback2, ApkExpandableAdapter.ActionListener {

	/**
	 * The stop/clean button carries one of these two values as its tag, and onClick chooses its
	 * action from that tag rather than from scan state.
	 */
	private static final String CLEAN_TAG = "clean";
	private static final String STOP_SCANNING_TAG = "stop_scanning";
	private IApkCleanPresenter mPresenter;
	private ApkExpandableAdapter adapter;
	private ApkManagerListener listener;
	private TextView proposalCleanText;
	private SGTextView sizeText;
	private SGTextView unitText;
	private TextView scanProgressText;
	private FloatingGroupExpandableListView apkList;
	/**
	 * The last checked size reported by the presenter. It fills the clean button label, and while
	 * it is zero a clean click does nothing.
	 */
	private long checkedBytes;
	// Head view
	private View headView;
	private View titleLayout;
	private View aniView;
	private View maskView;
	private CapsuleButton stopCleanButton;

	/**
	 * 设置扫描颜色
	 */
	private void applyScanColors(long totalSize) {

		if (mPresenter == null) {
			return;
		}

		// maskView is assigned only on API 19 and up in initTitleBar, so on older devices this
		// return skips all coloring.
		if (headView == null || maskView == null || titleLayout == null) {
			return;
		}

		// 31457280 is 30 × 1024 × 1024 bytes and 314572800 is 300 × 1024 × 1024. For example, 50
		// MiB (52428800) fails the first test, passes the second and gets orange.
		int color;
		int tabLayoutBgColor;
		int headViewBgColor;

		// totalSize <= 30M green
		if (totalSize <= 31457280L) {
			color = ContextCompat.getColor(getContext(), R.color.clean_scan_size_green);
			// The green band pairs green title and mask backgrounds with the scan_gradient_blue
			// head drawable.
			tabLayoutBgColor = R.color.clean_bg_green;
			headViewBgColor = R.drawable.scan_gradient_blue;

		} else if (totalSize <= 314572800L) { // 30M < totalSize <= 300M orange
			color = ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange);
			tabLayoutBgColor = R.color.clean_bg_orange;
			headViewBgColor = R.drawable.scan_gradient_orange;
		} else {
			// totalSize > 300M red
			color = ContextCompat.getColor(getContext(), R.color.clean_scan_size_red);
			tabLayoutBgColor = R.color.clean_bg_red;
			headViewBgColor = R.drawable.scan_gradient_red;
		}

		maskView.setBackgroundResource(tabLayoutBgColor);
		titleLayout.setBackgroundResource(tabLayoutBgColor);
		headView.setBackgroundResource(headViewBgColor);
		if (sizeText != null) {
			sizeText.setSGTextColor(color);
		}
		if (unitText != null) {
			unitText.setSGTextColor(color);
		}
		if (proposalCleanText != null) {
			proposalCleanText.setTextColor(color);
		}
	}

	/**
	 * 扫描渐变色变换
	 */
	@SuppressLint({"NewApi"})
	private void transitionScanColors(long totalSize) {

		// spareDrawable records the last transition started, so backgrounds only advance
		// blue-to-green, green-to-orange, orange-to-red, and each runs at most once. Text colors
		// are reset on every call. Tracing 10, 50, then 40 MiB: the first call starts
		// blue-to-green, the second sees blueToGreen and starts green-to-orange, and the third
		// only recolors text. A first call above 300 MiB jumps straight to orange-to-red.
		if (totalSize <= 31457280L) {
			if (spareDrawable == null) {
				spareDrawable = blueToGreenDrawable;
				headView.setBackground(blueToGreenGradientDrawable);
				titleLayout.setBackground(blueToGreenDrawable);
				if (maskView != null) {
					maskView.setBackground(blueToGreenAltDrawable);
				}
				// All three drawables start the same 1000 ms transition, so the head, title bar
				// and mask change together.
				blueToGreenDrawable.startTransition(1000);
				blueToGreenGradientDrawable.startTransition(1000);
				blueToGreenAltDrawable.startTransition(1000);
			}
			// 绿色字体
			if (sizeText != null) {
				sizeText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
			}
			if (unitText != null) {
				unitText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
			}
			if (proposalCleanText != null) {
				proposalCleanText.setTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
			}
		} else if (totalSize <= 314572800L) {

			if (spareDrawable == null || spareDrawable == blueToGreenDrawable) {
				spareDrawable = greenToOrangeDrawable;
				headView.setBackground(greenToOrangeGradientDrawable);
				titleLayout.setBackground(greenToOrangeDrawable);
				if (maskView != null) {
					maskView.setBackground(greenToOrangeAltDrawable);
				}
				greenToOrangeDrawable.startTransition(1000);
				greenToOrangeGradientDrawable.startTransition(1000);
				greenToOrangeAltDrawable.startTransition(1000);
			}
			if (sizeText != null) {
				sizeText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
			}
			if (unitText != null) {
				unitText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
			}
			if (proposalCleanText != null) {
				proposalCleanText.setTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
			}
		} else {
			// totalSize > 300M red
			if (spareDrawable == null || spareDrawable == greenToOrangeDrawable
					|| spareDrawable == blueToGreenDrawable) {
				spareDrawable = orangeToRedDrawable;
				headView.setBackground(orangeToRedGradientDrawable);
				titleLayout.setBackground(orangeToRedDrawable);
				if (maskView != null) {
					maskView.setBackground(orangeToRedAltDrawable);
				}
				orangeToRedDrawable.startTransition(1000);
				orangeToRedGradientDrawable.startTransition(1000);
				orangeToRedAltDrawable.startTransition(1000);
			}
			// 红色字体
			if (sizeText != null) {
				sizeText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
			}
			if (unitText != null) {
				unitText.setSGTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
			}
			if (proposalCleanText != null) {
				proposalCleanText.setTextColor(
						ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
			}
		}
	}

	private void initTitleBar(View view) {
		if (view == null) {
			return;
		}

		titleLayout = view.findViewById(R.id.ll_title);
		final View vRight = view.findViewById(R.id.right_container);
		vRight.setVisibility(View.GONE);
		final TextView vTitle = (TextView) view.findViewById(R.id.tv_title);
		vTitle.setText(R.string.apk_manager);
		view.findViewById(R.id.ib_top_back).setOnClickListener(this);
		vTitle.setOnClickListener(this);
		aniView = view.findViewById(R.id.ani_view);
		// On API 19 and up, the mask view takes the status bar height and the animation view grows
		// by the same amount.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) /* sdk >= 19 */ {
			final int top = StatusBarUtil.getStatusBarHeight(getContext());
			maskView = view.findViewById(R.id.mask_view);
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) maskView.getLayoutParams();
			layoutParams.height = top;
			maskView.setVisibility(View.VISIBLE);
			maskView.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams aniParams = aniView.getLayoutParams();
			aniParams.height += top;
			aniView.setLayoutParams(aniParams);
		}
	}

	public static ApkManagerFragment newInstance() {
		return new ApkManagerFragment();
	}

	private void bindHeadViews(View view) {
		if (view == null) {
			return;
		}

		sizeText = (SGTextView) view.findViewById(R.id.tv_size);
		unitText = (SGTextView) view.findViewById(R.id.tv_unit);
		proposalCleanText = (TextView) view.findViewById(R.id.tv_proposal_clean);
		scanProgressText = (TextView) view.findViewById(R.id.tv_scan_progress);
	}

	private void playNumberScaleAnimation() {
		// Scales the number block to half size on both axes over 800 ms, then reveals the proposal
		// text when the animation ends.
		RelativeLayout numberLayout = (RelativeLayout) headView.findViewById(R.id.ll_number);
		ObjectAnimator scaleXAnimator =
				ObjectAnimator.ofFloat(numberLayout, "scaleX", 1.f, 0.5f).setDuration(800);
		ObjectAnimator scaleYAnimator =
				ObjectAnimator.ofFloat(numberLayout, "scaleY", 1.f, 0.5f).setDuration(800);
		AnimatorSet scaleAnimatorSet = new AnimatorSet();
		scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
		scaleAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
					headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		scaleAnimatorSet.start();
	}

	@Override
	public void expandAllGroups() {
		// These isAdded guards keep presenter callbacks that arrive after detach from touching
		// views or resources.
		if (!isAdded()) {
			return;
		}
		// Only groups not already open are expanded, so repeat calls after each setGroups leave
		// open groups alone.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (!apkList.isGroupExpanded(i)) {
				apkList.expandGroup(i);
			}
		}
	}

	@TargetApi(11)
	public void shrinkNumberLayout(final Animator.AnimatorListener listener) {
		if (headView == null) {
			return;
		}

		// The scale animation and the height animation below run at the same time.
		playNumberScaleAnimation();
		FrameLayout numberLayout = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
		// The layout is measured first so that getMeasuredHeight is valid. Its height then
		// animates to 60%, e.g. 200 px to 120 px, truncated by the int cast. The listener is
		// handed to ViewHeightAnimator.
		StorageUtils.measureView(numberLayout);
		final int originH = numberLayout.getMeasuredHeight();
		final int finalH = (int) (originH * 0.6);
		ViewHeightAnimator.animateHeight(numberLayout, originH, finalH, listener);
	}

	@Override
	public void startClean() {
		if (listener != null) {
			listener.onCleanRequested();
		}
	}

	@Override
	public void onGroupClick(int groupPosition) {
		mPresenter.onProgress(groupPosition);
	}

	@Override
	public void refreshAdapter() {
		if (!isAdded()) {
			return;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateCleanButton(long checkedSize) {
		// Stores the size for onClick and onScanComplete, then labels the button with the
		// formatted value.
		checkedBytes = checkedSize;

		String str = getString(R.string.clean_all_apk_files, FileSizeFormatter.formatSize(checkedBytes));
		stopCleanButton.setText(str);
	}

	@Nullable
	@Override
	public Context getHostContext() {
		return super.getContext();
	}

	@Override
	public void onScanComplete(long totalSize) {

		if (!isAdded()) {
			return;
		}

		aniView.clearAnimation();
		aniView.setVisibility(View.GONE);

		proposalCleanText.setVisibility(View.VISIBLE);
		scanProgressText.setGravity(Gravity.CENTER);
		scanProgressText.setText(getString(R.string.scan_result_tips));
		// Relabels the button with the checked size and retags it with CLEAN_TAG, so the next
		// click cleans instead of stopping. Its loading animation stops here.
		stopCleanButton.setStyle(114);
		String str = getString(R.string.clean_all_apk_files, FileSizeFormatter.formatSize(checkedBytes));
		stopCleanButton.setText(str);
		stopCleanButton.setTag(CLEAN_TAG);
		stopCleanButton.getAnimHelper().stopLoading();
		adapter.notifyDataChanged();
		// Removes the touch blocker installed in onCreateView, so the list takes input only after
		// the scan finishes.
		apkList.setOnTouchListener(null);

		applyScanColors(totalSize);

		// 扫描到0s
		if (totalSize == 0) {
			// When nothing was found, the clean starts by itself once the shrink animation ends,
			// unless the fragment was detached in the meantime. Otherwise the header just shrinks
			// and waits for a click.
			shrinkNumberLayout(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(isAdded()){
						startClean();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		} else {
			shrinkNumberLayout(null);
		}
	}

	@Override
	public void showScanningPath(@NonNull String path) {
		if (!isAdded()) {
			return;
		}
		// The scanning prefix and the path are joined with no separator.
		String fullPath = getString(R.string.scanning) + path;
		scanProgressText.setText(fullPath);
	}

	@Override
	public void showTotalSize(long totalSize) {
		// 显示扫描总数
		String[] data = FileSizeFormatter.splitSize(totalSize);
		// splitSize returns the number in slot 0 and the unit in slot 1. This method has no
		// isAdded guard of its own; updateSizes supplies one.
		sizeText.setText(data[0]);
		unitText.setText(data[1]);
		// 扫描色彩渐变处理
		transitionScanColors(totalSize);
	}

	@Override
	public void updateSizes(long totalSize, long checkedSize) {
		if (!isAdded()) {
			return;
		}

		showTotalSize(totalSize);
		// Only the total is redrawn. The checked size is stored for later button labels without
		// updating the button now.
		checkedBytes = checkedSize;
	}

	@Override
	public void showApkList(@NonNull List<CacheBucket> groups) {
		if (!isAdded()) {
			return;
		}
		// Groups are expanded right after being set, so every result shows at once.
		adapter.setGroups(groups);
		expandAllGroups();
	}

	@Override
	public void onChildDelete(@NonNull CacheEntry child) {
		// Both child callbacks pass the entry straight to the presenter; the fragment does no work
		// of its own here.
		mPresenter.onItemFound(child);
	}

	@Override
	public void onChildCheckChanged(@NonNull CacheEntry child) {
		mPresenter.onItemRemoved(child);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement ApkManagerListener, or attaching fails with a RuntimeException.
		// onDetach clears the reference, which is why its users check for null.
		if (context instanceof ApkManagerListener) {
			listener = (ApkManagerListener) context;
		} else {
			throw new RuntimeException(
					context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_top_back:
		case R.id.tv_title:
			if (listener != null) {
				listener.onBack();
			}
			break;
		case R.id.btn_stop_clean:
			Object tagObj = v.getTag();
			if (!(tagObj instanceof String)) {
				return;
			}
			String tag = (String) tagObj;
			// Clean runs only with a nonzero checked size. Each action also passes a fixed string
			// to the presenter's onPackageAdded.
			if (CLEAN_TAG.equals(tag) && checkedBytes != 0) { // 执行一键清理
				startClean();
				mPresenter.onPackageAdded("cleanapp_cleanall");
			} else if (STOP_SCANNING_TAG.equals(tag)) { // 停止扫描
				mPresenter.onStop();
				mPresenter.onPackageAdded("cleanapp_scan_stop");
			}
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before onCreateView calls onStart on it. The observer
		// registration below pairs with its removal in onDestroy.
		this.mPresenter = new ApkCleanPresenter(this);
		this.mPresenter.onCreate();
		// 数据更新检测注册
		CleanDataManager.getInstance().addObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_apk_manage, container, false);
		initTitleBar(rootView);
		stopCleanButton = (CapsuleButton) rootView.findViewById(R.id.btn_stop_clean);
		stopCleanButton.setTag(STOP_SCANNING_TAG);
		stopCleanButton.setOnClickListener(this);
		apkList = (FloatingGroupExpandableListView) rootView.findViewById(R.id.apk_list);
		// The header is inflated against the list for its layout params but not attached, then
		// added as a list header. The adapter is wrapped in ExpandStateAdapter before being set.
		headView = inflater.inflate(R.layout.expandlistview_head, apkList, false);
		bindHeadViews(headView);
		apkList.addHeaderView(headView);
		adapter = new ApkExpandableAdapter(this);
		ExpandStateAdapter wrapperAdapter = new ExpandStateAdapter(adapter);
		apkList.setAdapter(wrapperAdapter);
		// 屏蔽列表的触摸事件
		apkList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, so the list cannot scroll or expand while
				// scanning until onScanComplete removes this listener.
				return true;
			}
		});
		mPresenter.onStart();

		CleanPreferences.updateAllCleanLastUsedDay();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 数据更新检测解注册
		CleanDataManager.getInstance().removeObserver(this);

		EventBus.getDefault().unregister(this);
		mPresenter.onDestroy();
		if (stopCleanButton != null) {
			stopCleanButton.getAnimHelper().release();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the fragment also stops the presenter, which is the same call the stop-scan
		// click makes.
		mPresenter.onStop();
	}

	@Override
	public void onApkListLoaded(List<CacheBucket> apkList) {
		FragmentActivity activity = getActivity();
		// Hides the animation view only when both the activity and the view exist. It then
		// replaces the groups without expanding them, unlike showApkList.
		if (activity != null && aniView != null) {
			ViewAnimationHelper.hideAnimation(activity, aniView);
		}
		adapter.setGroups(apkList);
	}

	@Override
	public void update(EventObservable observable, Object arg) {
		if (!isAdded()) {
			return;
		}
		// Only Pair arguments are handled. The first element is a string key, and the second is a
		// string passed to the presenter; any other key is ignored.
		if (arg instanceof Pair) {
			final Pair data = (Pair) arg;
			if (((String) data.first).equals("pref.app.remove")) { // 删除事件
				mPresenter.onPackageRemoved((String) data.second);
			} else if (((String) data.first).equals("pref.app.install")) { // 新增事件
				mPresenter.onPackageScanned((String) data.second);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Same host check as onAttach(Context), for the Activity-based callback.
		super.onAttach(activity);
		if (activity instanceof ApkManagerListener) {
			listener = (ApkManagerListener) activity;
		} else {
			throw new RuntimeException(
					activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * The host contract: onBack from OnBackListener serves the back button and the title, and
	 * onCleanRequested serves cleaning.
	 */
	public interface ApkManagerListener extends OnBackListener {

		void onCleanRequested();
	}
}
