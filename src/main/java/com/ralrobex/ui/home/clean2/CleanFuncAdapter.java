/*
 * Shows a grid of clean-function entries (score, virus, junk, picture), each with an icon, a title
 * and a status line, and opens the entry's target activity when it is tapped. setItems supplies
 * the list, and setScanning decides whether binding may play a flash animation. While scanning,
 * hasPending picks the first pending type in typeOrder, and only that item flashes. The pending
 * flags are static and shared with CleanPresenter, which sets score and virus pending. A tap
 * clears the flag for that item's type, and bindScore can clear junkPending. A single AnimatorSet
 * serves all rows, so starting a new flash cancels the one before it.
 */
package com.ralrobex.ui.home.clean2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.home.speed.SpeedManager;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CacheScanner2;
import com.syridor.live.support.TaskRunner;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.ImageLoader2;

import java.util.List;

public class CleanFuncAdapter extends RecyclerView.Adapter {


    /**
     * Values stored in FuncItem.type. They choose the status text in bindScore and the pending
     * flag checked in hasPending and cleared on click.
     */
    public static final int TYPE_JUNK = 1;
    public static final int TYPE_RESERVED = 2;
    public static final int TYPE_SCORE = 3;
    public static final int TYPE_VIRUS = 4;
    public static final int TYPE_PICTURE = 5;


    /**
     * While false, hasPending returns false, so no row starts a flash on bind.
     */
    private boolean scanning = false;

    /**
     * Written only by markVirusAnimated; once set it stays true for the adapter's life.
     */
    private boolean virusAnimated;

    /**
     * Static, so every adapter instance sees the same flags. CleanPresenter sets score and virus
     * to true when the scanned size is 0, and a click on an item clears that item's flag.
     */
    public static boolean scorePending = false;
    public static boolean virusPending = false;
    public static boolean junkPending = false;

    /**
     * Priority order for hasPending: the first type here whose flag is set is the only one that
     * flashes. For example, with scorePending false and both virusPending and junkPending true,
     * only the virus row animates.
     */
    private int[] typeOrder = {TYPE_SCORE, TYPE_VIRUS, TYPE_JUNK};


    @NonNull
    private Context context;

    private List<FuncItem> items;
    /**
     * Shared by all holders, so at most one row flashes at a time.
     */
    private AnimatorSet animatorSet;

    public CleanFuncAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 设置是否显示扫描动画
     *
     * @param scanning 是否显示
     */
    public void setScanning(boolean scanning) {
        // Turning scanning off cancels the running flash at once. Turning it on rebinds every row
        // so onBindViewHolder can start the flash on the pending item; the rebind is skipped when
        // there are no items.
        if (!scanning) {
            this.scanning = false;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            return;
        }
        this.scanning = true;

        if (EmptyUtils.isCollectionEmpty(items)) {
            return;
        }
        notifyDataSetChanged();

    }

    /**
     * One grid entry. type defaults to 0, which matches no TYPE_ constant, so such an entry never
     * flashes and bindScore sets no text for it.
     */
    static class FuncItem {
        @DrawableRes
        int iconRes;
        String text;
        Class<? extends Activity> targetActivity;
        public int type = 0;
        public String action;
        public String statistics;

        FuncItem(@DrawableRes int iconRes, String text, Class<? extends Activity> targetIntent, String action, String statistics) {
            this.iconRes = iconRes;
            this.text = text;
            this.targetActivity = targetIntent;
            this.action = action;
            this.statistics = statistics;
        }

        /**
         * Returns this so the call can be chained after the constructor.
         */
        public FuncItem setType(int type) {
            this.type = type;
            return this;
        }

    }

    /**
     * No notify call is made here, so new data appears only after a later notify, such as the one
     * in setScanning(true).
     */
    public void setItems(List<FuncItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (!(viewHolder instanceof FuncViewHolder)) {
            return;
        }
        // getItemCount returned more than 0, so items is non-null here.
        FuncItem item = items.get(position);
        if (item == null) {
            return;
        }
        final FuncViewHolder holder = (FuncViewHolder) viewHolder;
        ImageLoader2.loadResourceWithIcon(context, holder.icon, item.iconRes,
                item.iconRes, false);
        try {
            // Only the single type chosen by hasPending passes. Any exception from the animation
            // is caught, so the title and status text below still get bound.
            if (hasPending(item.type)) {
                startFlashAnimation(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.title.setText(item.text);
        bindScore(holder.score, item);
        // Items without a targetActivity ignore taps. Otherwise the activity is started, with the
        // action if one is set, and the type's pending flag is cleared so the row stops flashing
        // on its next bind. TYPE_PICTURE has no flag to clear.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.targetActivity != null) {
                    // 跳转到操作界面
                    Intent intent = new Intent(context, item.targetActivity);
                    if (!TextUtils.isEmpty(item.action)) {
                        intent.setAction(item.action);
                    }
                    context.startActivity(intent);
                    switch (item.type) {
                        case TYPE_JUNK:
                            junkPending = false;
                            break;
                        case TYPE_SCORE:
                            scorePending = false;
                            break;

                        case TYPE_VIRUS:
                            virusPending = false;
                            break;

                    }
                    if (!TextUtils.isEmpty(item.statistics)) {
                    }
                }
            }
        });
        markVirusAnimated(item.type);
    }

    /**
     * The icon pulses in scale over 920 ms. The ray then sweeps three times with a new frame each
     * time: flash01 from 920 to 1320 ms, flash02 from 1320 to 1920 ms, and flash03 from 1920 to
     * 2920 ms. When the last sweep ends, the row is rebound. If that row is still pending and
     * scanning is still on, the flash starts again, so it repeats until the flag is cleared or
     * scanning stops.
     */
    private void startFlashAnimation(final FuncViewHolder holder, final int position) {
        if (holder == null || holder.icon == null) {
            return;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Negative, so each sweep starts 40 dp to the left of the ray's laid-out spot and ends 50
        // px to the right of it.
        final int startX = -DensityUtils.dp2px(context, 40);
        animatorSet = new AnimatorSet();
        // 电闪动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.icon,
                "scaleX", 1, 0.6f, 1f, 0.8f, 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.icon,
                "scaleY", 1, 0.6f, 1f, 0.8f, 1f, 0.9f, 1f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(920);
        scaleSet.setInterpolator(new AccelerateInterpolator());
        scaleSet.playTogether(scaleX, scaleY);
        // 光
        ObjectAnimator a2a = ObjectAnimator.ofFloat(holder.ray, "translationX",
                startX, 50f)
                .setDuration(400);
        a2a.setStartDelay(920);
        a2a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.ray.setVisibility(View.VISIBLE);
                holder.ray.setImageResource(R.drawable.home_icon_flash01);
            }
        });
        ObjectAnimator a2bStepOne = ObjectAnimator.ofFloat(holder.ray, "translationX",
                startX, 50f)
                .setDuration(600);
        a2bStepOne.setStartDelay(1320);
        a2bStepOne.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.ray.setImageResource(R.drawable.home_icon_flash02);
            }
        });

        ObjectAnimator a2bStepTwo = ObjectAnimator.ofFloat(holder.ray, "translationX",
                startX, 50f)
                .setDuration(1000);
        a2bStepTwo.setStartDelay(1920);
        a2bStepTwo.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.ray.setImageResource(R.drawable.home_icon_flash03);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 闪到头复位
                holder.ray.setVisibility(View.GONE);
                holder.icon.setScaleX(1);
                holder.icon.setScaleY(1);
                // Posting moves notifyItemChanged out of the animator callback. The position
                // captured at bind time is the one refreshed.
                TaskRunner.post(() -> notifyPosition(position));
            }
        });
        animatorSet.playTogether(scaleSet, a2a, a2bStepOne, a2bStepTwo);
        animatorSet.start();
    }


    private void notifyPosition(final int position) {
        notifyItemChanged(position);
    }


    /**
     * For the score type, 90 or more is shown in blue, 80–89 in orange and anything lower in red;
     * for example, 85 shows "85分" in orange. For a pending junk row, the WeChat junk size is
     * compared with the tip size in MB. A tip of 100 gives 104857600 bytes: anything above that
     * shows the formatted size in red, otherwise junkPending is cleared and the description is
     * shown.
     */
    private void bindScore(TextView scoreText, FuncItem item) {
        if (scoreText == null || item == null) {
            return;
        }
        scoreText.setVisibility(View.VISIBLE);
        if (item.type == TYPE_SCORE) {
            int score = SpeedManager.getInstance().getScore(context);
            if (score >= 90) {
                scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_speedup_blue));
            } else if (score >= 80) {
                scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_speedup_orange));
            } else {
                scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_speedup_red));
            }
            scoreText.setText(score + "分");
        } else if (item.type == TYPE_VIRUS) {
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            scoreText.setText(context.getString(R.string.virus_scan_des));
        } else if (item.type == TYPE_JUNK) {
            if (junkPending) {
                long size = CacheScanner2.getInstance().getWechatJunkSize();
                // The 1024L operand makes the product a long, so large tip sizes do not overflow
                // an int.
                if (size > CleanPreferences.getCleanWechatTipSize() * 1024 * 1024L) {
                    scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_speedup_red));
                    scoreText.setText(FileSizeFormatter.formatSize(size));
                } else {
                    junkPending = false;
                    scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                    scoreText.setText(context.getString(R.string.wechat_scan_des));
                }
            } else {
                scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                scoreText.setText(context.getString(R.string.wechat_scan_des));
            }
        } else if (item.type == TYPE_PICTURE) {
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            scoreText.setText(context.getString(R.string.pic_scan_des));
        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.layout_clean_grid_func_item, viewGroup, false);
        return new FuncViewHolder(root);
    }

    /**
     * Views are looked up once per inflated row. ray is the overlay image moved and swapped during
     * the flash.
     */
    static class FuncViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView score;
        ImageView ray;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gridFuncIcon);
            title = itemView.findViewById(R.id.gridFuncText);
            score = itemView.findViewById(R.id.tv_score);
            ray = itemView.findViewById(R.id.gridFuncIconRay);
        }
    }


    /**
     * Returns true only when the given type is the first pending type in typeOrder. For example,
     * if scorePending is true, a virus row gets false even when virusPending is also true.
     */
    private boolean hasPending(int type) {
        if (!scanning || EmptyUtils.isIntArrayEmpty(typeOrder)) {
            return false;
        }
        for (int item : typeOrder) {
            if (item == TYPE_SCORE && scorePending) {
                return type == TYPE_SCORE;
            }
            if (item == TYPE_JUNK && junkPending) {
                return type == TYPE_JUNK;
            }
            if (item == TYPE_VIRUS && virusPending) {
                return type == TYPE_VIRUS;
            }

        }
        return false;
    }

    /**
     * Sets virusAnimated the first time a virus row is bound; later calls change nothing.
     */
    private void markVirusAnimated(int type) {
        if (!virusAnimated && type == TYPE_VIRUS) {
            virusAnimated = true;
        }
    }


    /**
     * Stops the current flash without touching scanning, so a later bind of a pending row can
     * start a new one.
     */
    public void cancelAnimation() {
        if (this.animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
