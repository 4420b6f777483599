/*
 * Singleton that builds and repairs the preview player's receiver group. createReceiverGroup
 * constructs a ReceiverGroupImpl and fills it through updateReceiverGroup. That method adds a
 * StartCover and an ErrorCover under fixed keys, each only where its key has no receiver, so
 * calling it again keeps existing covers and never duplicates them.
 */
package com.syridor.live.support;

import android.content.Context;

import com.syridor.template.player.cover.ErrorCover;
import com.syridor.template.player.cover.StartCover;

/**
 * Builds the receiver group of the preview player: the start (play/pause) cover and the error
 * cover with its retry button.
 */
public final class PlayerFactory {

    /**
     * Lookup keys for the default covers; any other receiver already registered under one of these
     * keys stays in place instead of the default cover.
     */
    public static final String KEY_START_COVER = "key_start_cover";
    public static final String KEY_ERROR_COVER = "key_error_cover";

    private static final PlayerFactory INSTANCE = new PlayerFactory();

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        return INSTANCE;
    }

    public ReceiverGroupImpl createReceiverGroup(Context context) {
        ReceiverGroupImpl group = new ReceiverGroupImpl(null);
        updateReceiverGroup(context, group);
        return group;
    }

    /** Puts back the default covers that a cleared group lacks. */
    public void updateReceiverGroup(Context context, ReceiverGroup group) {
        // A null group is ignored, so callers need no null check.
        if (group == null) {
            return;
        }
        if (group.getReceiver(KEY_START_COVER) == null) {
            group.addReceiver(KEY_START_COVER, new StartCover(context));
        }
        if (group.getReceiver(KEY_ERROR_COVER) == null) {
            group.addReceiver(KEY_ERROR_COVER, new ErrorCover(context));
        }
    }
}
