/*
 * Plays a full-screen acceleration animation in stages and then closes. onCreate reads the clean
 * type, creates the presenter with this activity as its view, and slides the container in; the
 * presenter starts only when that slide ends. playZoomAnimation enlarges the circle area, then
 * starts the wave, fan spin and staggered litter. showResult stops those and scales in a check
 * mark, then chains showFinalResult, which shrinks the area back. Last comes showNextInfo, which
 * swaps the result text for a clickable tip and finishes four seconds later.
 */
package com.ralrobex.util.notificationmanage.residentnotification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.home.HomeNavigator;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ViewUtils;
import com.syridor.live.support.AcceleratePresenterFactory;
import com.syridor.live.support.AcceleratePresenter;
import com.syridor.live.support.SimpleAnimationListener;
import com.syridor.live.support.AlertSettings;

/**
 * Implements AccelerateView so the presenter built in onCreate, which receives this activity, can
 * call the animation stages. It also handles taps on the tip row.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccelerateActivity extends BaseActivity implements AccelerateView, View.OnClickListener {

	/**
	 * Clean types carried in the key_clean_type extra. NOTIFY only changes the opening text here,
	 * and the type is also passed to the presenter factory.
	 */
	public static final int CLEAN_TYPE_DEFAULT = 0;

	public static final int CLEAN_TYPE_NOTIFY = 1;

	private static final String EXTRA_CLEAN_TYPE = "key_clean_type";

	private ViewGroup container;
	private View leftArea;
	private View rightArea;
	private View rubbishView1;
	private View rubbishView2;
	private View rubbishView3;
	private View waveView;
	private ImageView circleImage;
	private ImageView circleBaseImage;
	private ImageView doneImage;
	private ImageView fanImage;
	private TextView resultText;
	private View otherTips;
	private TextView tipsInfo;

	private AcceleratePresenter presenter;

	private Handler handler;

	/**
	 * Stays CLEAN_TYPE_DEFAULT (0) when the launching intent has no extra.
	 */
	private int cleanType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On M and above the status bar is drawn transparent with dark icons. From KitKat up to M
		// it is made translucent instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		Intent intent = getIntent();
		if (intent != null) {
			cleanType = intent.getIntExtra(EXTRA_CLEAN_TYPE, CLEAN_TYPE_DEFAULT);
		}
		useFadeTransition = true;
		super.setContentView(R.layout.activity_acceleration);
		// Main-looper handler, used to stagger the litter views and to delay the final finish.
		handler = new Handler(getMainLooper());
		// The presenter is built before initView but started only when the enter animation ends,
		// so every view field is bound by then.
		presenter = AcceleratePresenterFactory.create(this, this, cleanType);
		initView();
		startEnterAnimation();
	}

	private void initView() {
		container = (ViewGroup) findViewById(R.id.accelerate_container);
		leftArea = findViewById(R.id.left_area);
		rightArea = findViewById(R.id.right_area);
		rubbishView1 = findViewById(R.id.rubbish1);
		rubbishView2 = findViewById(R.id.rubbish2);
		rubbishView3 = findViewById(R.id.rubbish3);
		waveView = findViewById(R.id.accelerate_wave);
		circleImage = (ImageView) findViewById(R.id.accelerate_circle);
		circleBaseImage = (ImageView) findViewById(R.id.accelerate_circle_base);
		doneImage = (ImageView) findViewById(R.id.accelerate_done);
		fanImage = (ImageView) findViewById(R.id.accelerate_fan);
		resultText = (TextView) findViewById(R.id.accelerate_result);

		otherTips = findViewById(R.id.other_tips);
		tipsInfo = (TextView) findViewById(R.id.tips_info);
		// The tip row is the only view wired to onClick.
		otherTips.setOnClickListener(this);

		if (cleanType == CLEAN_TYPE_NOTIFY) {
			resultText.setText(R.string.accelerate_notify_start);
		} else {
			resultText.setText(R.string.accelerate_start);
		}
	}

	public static void start(Context context, int cleanType) {
		if (context != null) {
			Intent intent = new Intent(context, AccelerateActivity.class);
			intent.putExtra(EXTRA_CLEAN_TYPE, cleanType);
			// NEW_TASK lets callers start this screen from a non-activity context such as a
			// service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private void startEnterAnimation() {
		Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.short_translate);
		enterAnim.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// Starting the presenter here ties the acceleration work to the end of the
				// slide-in rather than to onCreate.
				presenter.start();
			}
		});
		// Fill-after keeps the container at the animation's end position instead of snapping back.
		enterAnim.setFillAfter(true);
		container.startAnimation(enterAnim);
	}

	@Override
	protected void onPause() {
		// Finishing on every pause means that leaving the screen, even briefly, ends it rather
		// than letting it resume.
		super.finish();
		super.onPause();
	}

	/**
	 * 加速进度更新
	 *
	 * @param percent 进度百分比
	 */
	@Override
	public void updateProgress(int percent) {
		try {
			// Each progress update only records that an acceleration happened. Any Throwable from
			// that call is swallowed so the animation continues.
			AlertSettings.getInstance().markAccelerated();
		} catch (Throwable t) {
			//ignore
		}
	}

	@Override
	public void playZoomAnimation() {
		// Growing by 1.28 pairs with 0.78125 in showFinalResult, which is 1/1.28: a 100 px view
		// goes to 128 px and back to 100 px.
		final float scale = 1.28f;

		ValueAnimator leftAnimator =
				createScaleAnimator(leftArea, getViewWidth(leftArea), scale);
		ValueAnimator circleAnimator =
				createScaleAnimator(circleImage, getViewWidth(circleImage), scale);
		ValueAnimator circleBaseAnimator =
				createScaleAnimator(circleBaseImage, getViewWidth(circleBaseImage), scale);
		ValueAnimator fanAnimator =
				createScaleAnimator(fanImage, getViewWidth(fanImage), scale);
		ValueAnimator checkAnimator =
				createScaleAnimator(doneImage, getViewWidth(doneImage), scale);
		// The right area animates to a fixed 174 dp width rather than scaling.
		int rightW = getViewWidth(rightArea);
		int rightWidth = CleanPreferences.dpToPx(this, 174f);
		ValueAnimator rightWidthAnimator = createWidthAnimator(rightArea, rightW, rightWidth);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The wave, fan spin and litter effects start only once every zoom animator has
				// finished.
				startAllAnimations();
			}
		});
		animatorSet.playTogether(rightWidthAnimator, leftAnimator, circleAnimator,
				circleBaseAnimator, fanAnimator, checkAnimator);
		animatorSet.start();
	}

	private void startAllAnimations() {
		startShockWave();
		startRotateAnimation();
		startRubbishAnimation();
	}

	private void startShockWave() {
		Animation waveAnim = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_shock_wave);
		waveAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// Hidden after each run so the wave shows only while animating; showResult plays
				// it again.
				waveView.setVisibility(View.INVISIBLE);
			}
		});
		waveView.setVisibility(View.VISIBLE);
		waveView.startAnimation(waveAnim);
	}

	private void startRotateAnimation() {
		Animation fanAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_rotate1);
		Animation circleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_rotate2);
		fanImage.startAnimation(fanAnimation);
		circleImage.startAnimation(circleAnimation);
	}

	private void startRubbishAnimation() {
		final Animation animation1 = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_litter_anim1);
		final Animation animation2 = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_litter_anim2);
		final Animation animation3 = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_litter_anim3);
		rubbishView1.setVisibility(View.VISIBLE);
		rubbishView1.startAnimation(animation1);
		// Litter views start 0, 200 and 400 ms apart so they do not move in step.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rubbishView2.setVisibility(View.VISIBLE);
				rubbishView2.startAnimation(animation2);
			}
		}, 200);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rubbishView3.setVisibility(View.VISIBLE);
				rubbishView3.startAnimation(animation3);
			}
		}, 400);
	}

	/**
	 * 展示加速结果以及后续提示信息
	 *
	 * @param result   缩放完毕后需要展示的结果
	 * @param nextInfo 可点击的后续提示
	 */
	@Override
	public void showResult(final CharSequence result, final CharSequence nextInfo) {
		// Litter and spin are stopped before the result plays, and GONE also removes the litter
		// views from layout.
		rubbishView1.setVisibility(View.GONE);
		rubbishView2.setVisibility(View.GONE);
		rubbishView3.setVisibility(View.GONE);
		rubbishView1.clearAnimation();
		rubbishView2.clearAnimation();
		rubbishView3.clearAnimation();

		fanImage.clearAnimation();
		circleImage.clearAnimation();

		Animation fanAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_scale2);
		fanAnimation.setFillAfter(true);
		fanImage.startAnimation(fanAnimation);

		Animation checkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_scale3);
		checkAnimation.setFillAfter(true);
		// The fan hides, the wave replays and the shrink stage begins only after the check mark
		// finishes scaling.
		checkAnimation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				fanImage.setVisibility(View.INVISIBLE);
				startShockWave();
				showFinalResult(result, nextInfo);
			}
		});
		doneImage.setVisibility(View.VISIBLE);
		doneImage.startAnimation(checkAnimation);

	}

	private void showFinalResult(final CharSequence result, final CharSequence nextInfo) {
		// 0.78125 is 1/1.28 and undoes the zoom. The circle base and check start from their layout
		// width, which the zoom set, while the left area is measured again through getViewWidth.
		final float scale = 0.78125f;
		ValueAnimator leftAnimator =
				createScaleAnimator(leftArea, getViewWidth(leftArea), scale);
		ValueAnimator circleAnimator =
				createScaleAnimator(circleBaseImage, circleBaseImage.getLayoutParams().width,
						scale);
		ValueAnimator checkAnimator =
				createScaleAnimator(doneImage, doneImage.getLayoutParams().width, scale);
		int rightW = getViewWidth(rightArea);
		// The right area widens to 225 dp here, past the 174 dp used while zooming.
		int rightWidth = CleanPreferences.dpToPx(this, 225f);
		ValueAnimator rightWidthAnimator = createWidthAnimator(rightArea, rightW, rightWidth);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				circleImage.setVisibility(View.INVISIBLE);
				showNextInfo(nextInfo);
			}
		});

		animatorSet.playTogether(leftAnimator, circleAnimator, checkAnimator,
				rightWidthAnimator);
		// The result text is set at once, while the shrink waits one second before starting.
		resultText.setText(result);
		animatorSet.setStartDelay(1000);
		animatorSet.start();
	}

	private void showNextInfo(final CharSequence nextInfo) {
		otherTips.setVisibility(View.VISIBLE);
		tipsInfo.setText(nextInfo);
		// Clipping keeps the text sliding out above and the tip sliding in from below from drawing
		// outside the container.
		container.setClipChildren(true);
		int height = resultText.getHeight();
		// The animated value is applied by the listener below. The text rises by its own height
		// while its alpha falls from 1 to 0.
		ObjectAnimator resultAnimator = ObjectAnimator.ofFloat(
				resultText, "temp", 0, height);
		resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				resultText.setY(-value);
				resultText.setAlpha(
						1 - value / resultText.getHeight());
			}
		});
		resultAnimator.setDuration(200);

		height = otherTips.getHeight();
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(
				otherTips, "temp", height, 0);
		bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				otherTips.setY(value);
				otherTips.setAlpha(1 - value / otherTips.getHeight());
			}
		});
		bottomAnimator.setDuration(200);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The screen closes itself 4 s after the tip appears, unless a pause or a tap on
				// the tip finishes it first.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AccelerateActivity.super.finish();
					}
				}, 4000);
			}
		});
		animatorSet.play(bottomAnimator).with(resultAnimator);
		animatorSet.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.other_tips:
				Intent intent = new Intent();
				// Tapping the tip hands extra 1 with navigation code 5 to HomeNavigator and then
				// closes this screen.
				intent.putExtra("notification", 1);
				HomeNavigator.launchWithNavigation(this, intent, 5);
				super.finish();
				break;
			default:
				break;
		}
	}

	private ValueAnimator createScaleAnimator(
			final View view, final int from, final float scale) {
		if (view == null) {
			return null;
		}
		// Worked example: from 100 at scale 1.28 gives endValue 128. The animator counts 0..28,
		// and each tick maps value/28 onto 100..128 for both width and height over 100 ms.
		final int endValue = (int) (from * scale);
		ValueAnimator va = ValueAnimator.ofInt(0, endValue - from);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int duration = (Integer) animation.getAnimatedValue();
				float fraction = duration / (float) (endValue - from);
				IntEvaluator evaluator = new IntEvaluator();
				view.getLayoutParams().width = evaluator.evaluate(fraction, from, endValue);
				view.getLayoutParams().height = evaluator.evaluate(fraction, from, endValue);
				view.requestLayout();
			}
		});
		va.setDuration(100);
		return va;
	}

	private ValueAnimator createWidthAnimator(final View view, final int from, final int toValue) {
		if (view == null) {
			return null;
		}
		// Same scheme as createScaleAnimator but for width only, between two absolute pixel
		// values.
		ValueAnimator va = ValueAnimator.ofInt(0, toValue - from);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int duration = (Integer) animation.getAnimatedValue();
				float fraction = duration / (float) (toValue - from);
				IntEvaluator evaluator = new IntEvaluator();
				view.getLayoutParams().width = evaluator.evaluate(fraction, from, toValue);
				view.requestLayout();
			}
		});
		va.setDuration(100);
		return va;
	}

	/**
	 * ImageViews are measured by the first entry of ViewUtils.getImageSize. Other views use their
	 * layout-param width, which can be a negative constant such as MATCH_PARENT.
	 */
	private int getViewWidth(View view) {
		if (view == null) {
			return 0;
		}
		if (view instanceof ImageView) {
			return ViewUtils.getImageSize((ImageView) view)[0];
		}
		return view.getLayoutParams().width;
	}


	@Override
	public void setTipsTag(String cleanType) {
		// Stores the tip kind as the tip view's tag; AccelerateView lists the values manager,
		// update and rubbish.
		otherTips.setTag(cleanType);
	}
}
