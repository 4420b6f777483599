/*
 * An animated introduction to a notification-cleaning feature that asks the user for notification
 * listener access. onCreate either closes at once, forwards to NotifyCleanDetailActivity, or
 * inflates the guide and starts a chain of animations. The chain runs description slide-in, title
 * fade and header grow, item collapse, header shrink and then looping stars, and the first star to
 * end pulses the clear button. Each step starts the next from its end listener or a delayed post
 * on the shared handler. Tapping clear opens the settings screen and polls for access on the same
 * handler, and onResume and onDestroy stop that polling.
 */
package com.ralrobex.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;

public class NotificationGuideActivity extends ImmersiveActivity implements
		android.view.View.OnClickListener {

	private View item1;
	private View item2;
	private View item3;
	private View item4;
	private View descView;
	private ViewGroup itemsContainer;
	private View itemHead;
	private View cleanTitleView;
	private View headContent;
	private TextView iconCountText;
	private LinearLayout headIconContainer;
	private View whiteLineView;
	private View star1;
	private View star2;
	private View star3;
	private View star4;
	private View star5;
	private View clearButton;
	/**
	 * Set the first time a star animation ends, so the clear button pulse and line sweep play once
	 * per instance even though the stars keep looping.
	 */
	private boolean guideShown;
	/**
	 * Gap between repeated permission checks; only the first check after tapping clear uses 600 ms
	 * instead.
	 */
	private final int pollIntervalMs = 200;
	/**
	 * Records that the user was sent to settings from the clear button, so onResume can act on
	 * their return exactly once.
	 */
	private boolean clearPending;
	private Handler handler;
	private static final int MSG_CHECK_PERMISSION = 1;

	/**
	 * The handler has no explicit looper, so it binds to the thread constructing the activity. Its
	 * callback and every delayed animation step posted below run on that thread.
	 */
	public NotificationGuideActivity() {
		// Polls until notification access is granted, then brings this screen back to the front.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == MSG_CHECK_PERMISSION) {
					if (AppUtils2
							.isNotificationListenerEnabled(getApplicationContext())) {
						launch(NotificationGuideActivity.this);
					} else {
						// Polling re-queues itself with no limit. It stops only when access is
						// granted or when onResume or onDestroy removes the message.
						handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION,
								pollIntervalMs);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Rounds half up by adding 0.5 before the int cast. For example, 41 dp at density 2.75 gives
	 * 112.75 + 0.5, which is 113 px. The result is returned as a float but is always a whole
	 * number.
	 */
	private float dpToPx(float dipValue) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		return (int) (dipValue * metrics.density + 0.5f);
	}

	/**
	 * Scales the button 1.0 to 1.1 and back over 200 ms, then starts the white line sweep when it
	 * ends.
	 */
	private void playClearButtonPulse() {
		ValueAnimator pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f);
		pulseAnimator.setDuration(200L);
		// Pivots come from measured sizes, which are set by now because this runs only after the
		// full animation chain.
		clearButton.setPivotX(clearButton.getMeasuredWidth() * 0.5f);
		clearButton.setPivotY(clearButton.getMeasuredHeight() * 0.5f);
		pulseAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float scale = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						clearButton.setScaleX(scale);
						clearButton.setScaleY(scale);
					}
				});
		pulseAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				playWhiteLineSweep();
			}
		});
		pulseAnimator.start();
	}

	/**
	 * The first step of the chain. Like every delayed step below, it does nothing if the activity
	 * is already finishing.
	 */
	private void scheduleTitleAnimation() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				animateDescIn();
			}
		}, 500L);
	}

	private void finishAfterClean() {
		CleanPreferences.setNotificationGuideShown(true);
		NotifyCleanDetailActivity.start(this);
		setNoFinishAnimation(true);
		finish();
	}

	/**
	 * Shows one header icon with a pop-in of scale and alpha 0 to 1, and sets the count text to
	 * iconNumber. The pivot assumes a 10 dp icon rather than using the icon's measured size.
	 */
	private void showHeadIcon(int iconNumber, final View icon) {
		if (icon == null) {
			return;
		}
		headContent.setVisibility(0);
		icon.setVisibility(0);
		iconCountText.setText("" + iconNumber);
		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		float iconSize = dpToPx(10.0f);
		scaleAnimator.setDuration(200L);
		icon.setPivotX(0.5f * iconSize);
		icon.setPivotY(0.5f * iconSize);
		scaleAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float scale = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						icon.setScaleX(scale);
						icon.setScaleY(scale);
						icon.setAlpha(scale);
					}
				});
		scaleAnimator.start();
	}

	private void playItemHeadAnimation() {
		// The animated value (0 to 700) acts as a rough millisecond clock, shaped by the
		// animator's default interpolator. Up to 500, the title fades, with 250 giving alpha 0.5.
		// After 500, the header scales 1 + (v - 500) * 0.4 / 200, reaching 1.4 at 700.
		ValueAnimator scaleTitleAnimation = ValueAnimator.ofFloat(0.0f, 700.0f);
		scaleTitleAnimation.setDuration(700L);
		itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
		itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
		scaleTitleAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float elapsed = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						if (elapsed <= 500.0f) {
							cleanTitleView.setAlpha(1.0f - elapsed / 500.0f);
						} else {
							cleanTitleView.setAlpha(0.0f);
							float scale = 1.0f + (elapsed - 500.0f) * 0.4f
									/ 200.0f;
							itemHead.setScaleX(scale);
							itemHead.setScaleY(scale);
						}
					}
				});
		scaleTitleAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				// Item collapsing starts only after the title is removed, beginning with child 0.
				cleanTitleView.setVisibility(8);
				animateItemOut(0, item1);
			}
		});
		scaleTitleAnimation.start();
	}

	/**
	 * Shrinks one item from 1.0 to 0.8, pivoted at its bottom centre, while scrolling the
	 * container by up to 41 dp. Scroll is the distance times (1 - scale) / 0.2, so scale 0.9 gives
	 * half the distance and 0.8 the full distance.
	 */
	private void animateItemOut(final int index, final View itemView) {
		if (itemView == null) {
			return;
		}
		ValueAnimator itemAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
		itemAnimator.setDuration(500L);
		final float animDistance = dpToPx(41.0f);
		itemView.setPivotX(itemView.getMeasuredWidth() * 0.5f);
		itemView.setPivotY(itemView.getMeasuredHeight());
		// Header icon i is shown 500 ms into the collapse of item i. Items with no matching icon
		// child get none.
		if (index < headIconContainer.getChildCount()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					showHeadIcon(index + 1,
							headIconContainer.getChildAt(index));
				}
			}, 500L);
		}
		itemAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float scale = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						int scrollY = (int) (animDistance * ((1.0f - scale) / 0.2f));
						itemView.setScaleY(scale);
						itemView.setScaleX(scale);
						itemsContainer.scrollTo(0, scrollY);
					}
				});
		itemAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				itemView.setVisibility(8);
				// The scroll is reset because the collapsed item is removed and the next item
				// starts from an unscrolled container.
				itemsContainer.scrollTo(0, 0);
				final int nextIndex = index + 1;
				// Steps through itemsContainer's children by index rather than the item1 to item4
				// fields, 200 ms apart. After the last child it moves on to the stars.
				if (nextIndex < itemsContainer.getChildCount()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							animateItemOut(nextIndex,
									itemsContainer.getChildAt(nextIndex));
						}
					}, 200L);
				} else {
					playStarSequence();
				}
			}
		});
		itemAnimator.start();
	}

	private void playStarSequence() {
		// The value counts down from 1100. Nothing changes until it drops to 300, which acts as a
		// hold. After that, the header scale falls from 1.4 at 300 back to 1.0 at 0, undoing the
		// earlier grow.
		ValueAnimator starAnimator = ValueAnimator.ofFloat(1100.0f, 0.0f);
		starAnimator.setDuration(1100L);
		itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
		itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
		starAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float elapsed = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						if (elapsed <= 300.0f) {
							float scale = 1.0f + elapsed * 0.4f / 300.0f;
							itemHead.setScaleX(scale);
							itemHead.setScaleY(scale);
						}
					}
				});
		starAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				animateStar(star1, 1);
			}
		});
		starAnimator.start();
	}

	/**
	 * Moves the line from -40 px to the button's width over 700 ms. It then hides the line and
	 * clears its translation, so another sweep starts from the same place.
	 */
	private void playWhiteLineSweep() {
		whiteLineView.setVisibility(0);
		whiteLineView.setScaleX(1.0f);
		whiteLineView.setScaleY(1.0f);
		ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(whiteLineView,
				"translationX", new float[] { -40.0f,
						clearButton.getMeasuredWidth() });
		sweepAnimator.setDuration(700L);
		sweepAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				whiteLineView.setVisibility(4);
				whiteLineView.setTranslationX(0.0f);
			}
		});
		sweepAnimator.start();
	}

	/**
	 * Binds the guide views and gives each of the four items its icon. Clear and back share this
	 * activity as click listener, and the settings button is hidden.
	 */
	private void initViews() {
		descView = findViewById(R.id.tvCleanDesc);
		itemsContainer = (ViewGroup) findViewById(R.id.ll_items);
		itemHead = findViewById(R.id.ll_item_head);
		cleanTitleView = findViewById(R.id.tvCleanTitle);
		headContent = findViewById(R.id.ll_head_content);
		iconCountText = (TextView) findViewById(R.id.tv_icon_count);
		headIconContainer = (LinearLayout) findViewById(R.id.layoutHeadIcon);
		item1 = findViewById(R.id.ll_item1);
		((ImageView) item1.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.guide_notificationcleaner_icon_virus);
		item2 = findViewById(R.id.ll_item2);
		((ImageView) item2.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.guide_notificationcleaner_icon_game);
		item3 = findViewById(R.id.ll_item3);
		((ImageView) item3.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.guide_notificationcleaner_icon_update);
		item4 = findViewById(R.id.ll_item4);
		((ImageView) item4.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.guide_notificationcleaner_icon_ad);
		star1 = findViewById(R.id.iv_star1);
		star2 = findViewById(R.id.iv_star2);
		star3 = findViewById(R.id.iv_star3);
		star4 = findViewById(R.id.iv_star4);
		star5 = findViewById(R.id.iv_star5);
		clearButton = findViewById(R.id.btnClear);
		whiteLineView = findViewById(R.id.whiteLine);
		clearButton.setOnClickListener(this);
		findViewById(R.id.title_container).setBackgroundColor(0);
		TextView titleText = (TextView) findViewById(R.id.junk_title_txt);
		titleText.setText(R.string.notify_manager);
		titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
		((ImageView) findViewById(R.id.iv_back))
				.setImageResource(R.drawable.titlebar_back_white);
		this.findViewById(R.id.prl_back).setOnClickListener(this);
		this.findViewById(R.id.prl_setting).setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the description up 15 dp over 300 ms. Its alpha is (d - t) / d, so t = d gives 0, t =
	 * d/2 gives 0.5 and t = 0 gives 1. The header animation starts 200 ms after the slide ends.
	 */
	private void animateDescIn() {
		descView.setVisibility(0);
		final float slideDistance = dpToPx(15.0f);
		ObjectAnimator slideTitleAnimation = ObjectAnimator.ofFloat(descView,
				"translationY", new float[] { slideDistance, 0.0f });
		slideTitleAnimation.setDuration(300L);
		slideTitleAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float translation = ((Float) valueAnimator
								.getAnimatedValue()).floatValue();
						descView.setAlpha((slideDistance - translation)
								/ slideDistance);
					}
				});
		slideTitleAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						playItemHeadAnimation();
					}
				}, 200L);
			}
		});
		slideTitleAnimation.start();
	}

	/**
	 * `delay` is the star's position from 1 to 5. Each star's value goes 0, 1, 0 over one second
	 * and drives its alpha. Stars 3 and 5 keep a fixed 0.6 scale, while the others scale with the
	 * value.
	 */
	private void animateStar(final View star, final int delay) {
		if (star == null) {
			return;
		}
		star.setVisibility(0);
		ValueAnimator starAnimator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
		starAnimator.setDuration(1000L);
		star.setPivotX(star.getMeasuredWidth() * 0.5f);
		star.setPivotY(star.getMeasuredHeight() * 0.5f);
		starAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					// Per-star flag so each star starts its successor only once, not on every
					// update frame.
					boolean done = false;

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float scale = ((Float) valueAnimator.getAnimatedValue())
								.floatValue();
						if (delay == 3 || delay == 5) {
							star.setScaleX(0.6f);
							star.setScaleY(0.6f);
						} else {
							star.setScaleX(scale);
							star.setScaleY(scale);
						}
						star.setAlpha(scale);
						// Star 1 starts star 2 on its first frame. Stars 2 and 4 start the next
						// star when the value reaches 0.2, and star 3 at 0.1. Because these
						// thresholds fall on the rising half, consecutive stars overlap. Star 5
						// starts none, and the end listener restarts the cycle instead.
						if (delay == 1 && !this.done) {
							this.done = true;
							animateStar(star2, delay + 1);
							return;
						} else if (delay == 2 && !this.done && scale >= 0.2f) {
							this.done = true;
							animateStar(star3, delay + 1);
							return;
						} else if (delay == 3 && !this.done && scale >= 0.1f) {
							this.done = true;
							animateStar(star4, delay + 1);
							return;
						} else if (delay == 4 && !this.done && scale >= 0.2f) {
							this.done = true;
							animateStar(star5, delay + 1);
							return;
						} else {
							return;
						}
					}
				});
		starAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				// When star 5 ends, the cycle restarts from star 1 unless the activity is
				// finishing, so the stars keep looping while the screen is in use.
				if (delay == 5 && !isFinishing()) {
					animateStar(star1, 1);
				}
				// Star 1 starts first and all stars last equally long, so its end triggers the
				// one-time pulse.
				if (!guideShown) {
					guideShown = true;
					playClearButtonPulse();
				}
			}
		});
		starAnimator.start();
	}

	/**
	 * A null context is ignored; otherwise it starts this activity again with the flag set on the
	 * intent.
	 */
	public static void launch(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, NotificationGuideActivity.class);
		intent.setFlags(268435456);
		context.startActivity(intent);
	}

	@Override
	protected int getStatusBarColorRes() {
		return R.color.clean_notification_guide_bar_color;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.prl_back) {
			finish();
		} else if (id == R.id.btnClear) {
			if (AppUtils2.isNotificationListenerEnabled(this)) {
				finishAfterClean();
			} else {
				clearPending = true;
				AppUtils2.openNotificationSettings(this);
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 600L);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		if (!NotifyCleanManager.isSupported(this)) {
			setNoFinishAnimation(true);
			this.finish();
			return;
		} else if (AppUtils2.isNotificationListenerEnabled(this)
				&& CleanPreferences.isEnableCleanNotificationOn()) {
			startActivity(new Intent(this, NotifyCleanDetailActivity.class));
			setNoFinishAnimation(true);
			this.finish();
		} else {
			setContentView(R.layout.activity_notification_guide);
			initViews();
			scheduleTitleAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping every pending message and runnable stops polling and keeps delayed animation
		// steps from running after destruction.
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages((Object) null);
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		super.restoreStatusBar();
	}

	@Override
	protected void onResume() {
		// Returning to the screen ends polling. If access is still missing, the pending flag is
		// cleared anyway, so the user must tap clear again.
		super.onResume();
		if (handler != null && handler.hasMessages(MSG_CHECK_PERMISSION)) {
			handler.removeMessages(MSG_CHECK_PERMISSION);
		}
		if (clearPending) {
			clearPending = false;
			if (AppUtils2.isNotificationListenerEnabled(this)) {
				finishAfterClean();
			}
		}
	}

}
