/*
 * Dialog whose lifecycle drives a main-thread count-down. onCreate wires the two buttons and
 * starts tick, and each tick reposts itself a second later until the count reaches 0. play and
 * close clear the pending ticks, dismiss the dialog and then tell the Listener. setCountDown must
 * come before the dialog is first shown, since the count-down starts in onCreate.
 */
package com.syridor.video.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.syridor.base.views.DialogController;
import com.syridor.base.views.DialogListener;
import com.syridor.live.support.BaseDialog;
import com.syridor.ve.R;

/**
 * The layer over a finished render that offers a reward video before the result: the button plays
 * it (onClick), the close mark drops the work (onCancel). With a count-down of N seconds the
 * button counts down and then plays the video by itself.
 */
public class RewardLayer extends BaseDialog {

    public interface Listener {
        void onShow(DialogController layer);

        void onClick();

        void onCancel();

        void onDismiss(DialogController layer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int countDown;
    private TextView playButton;

    private RewardLayer(Context context) {
        super(context, R.style.Base_CustomDialogTransparent);
        // Back presses and outside taps cannot close it, so only the two buttons end the layer.
        setCancelable(false);
    }

    public static RewardLayer create(Context context) {
        return new RewardLayer(context);
    }

    public RewardLayer setCountDown(int seconds) {
        this.countDown = seconds;
        return this;
    }

    public RewardLayer setListener(Listener listener) {
        this.listener = listener;
        // Show and dismiss events are forwarded to the given listener through the base dialog's
        // own listener.
        setListener(new DialogListener() {
            @Override
            public void onShow(DialogController dialog) {
                listener.onShow(dialog);
            }

            @Override
            public void onDismiss(DialogController dialog) {
                listener.onDismiss(dialog);
            }
        });
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs_layer_reward);
        playButton = findViewById(R.id.reward_play);
        playButton.setOnClickListener(v -> play());
        findViewById(R.id.reward_close).setOnClickListener(v -> {
            // Clearing pending ticks first stops the count-down from firing play after the layer
            // was closed.
            handler.removeCallbacksAndMessages(null);
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        tick();
    }

    private void tick() {
        if (countDown <= 0) {
            playButton.setText(R.string.xs_reward_play);
            return;
        }
        playButton.setText(getContext().getString(R.string.xs_reward_play_countdown, countDown));
        // With countDown 3 the button reads 3, then 2 after one second and 1 after two, and play
        // runs after three.
        handler.postDelayed(() -> {
            countDown--;
            if (countDown <= 0) {
                play();
            } else {
                tick();
            }
        }, 1000);
    }

    private void play() {
        // Clears the pending tick, so a tap during the count-down is not followed by a second,
        // automatic play.
        handler.removeCallbacksAndMessages(null);
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }
}
