/*
 * Keeps at most one MediaPlayer and a FrameLayout (superContainer) holding a TextureView at child
 * 0 with cover views stacked above it by level; attachContainer moves that layout between pages.
 * play releases the previous MediaPlayer, tells listeners of the reset and prepares a new one
 * asynchronously, and each player callback first checks it comes from the current player. Every
 * state change goes through updateState, which sends EVENT_STATUS_CHANGE before the matching
 * specific event. Covers steer playback through onReceiverRequest, and the state field decides
 * which of pause, resume and stop take effect.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One video player over Android's MediaPlayer, moved between containers (pages). Its covers come
 * from the receiver group; player events go to the covers and to the {@link VideoPlayerListener}s,
 * errors to the covers and the {@link PlaybackEventListener}s, and cover events to the
 * {@link VideoStateListener}s.
 */
public class VideoPlayer implements BaseReceiver.Host, ReceiverGroup.OnGroupChangeListener {

    /**
     * These codes reuse ResultCallback2's constants, so listeners getting them through onResult
     * compare against the same values.
     */
    public static final int EVENT_DATA_SOURCE_SET = ResultCallback2.ERROR_CODE_99001;
    public static final int EVENT_START = ResultCallback2.ERROR_CODE_99005;
    public static final int EVENT_PAUSE = ResultCallback2.ERROR_CODE_99006;
    public static final int EVENT_RESUME = ResultCallback2.ERROR_CODE_99007;
    public static final int EVENT_STOP = ResultCallback2.ERROR_CODE_99008;
    public static final int EVENT_RENDER_START = ResultCallback2.ERROR_CODE_99015;
    public static final int EVENT_COMPLETE = ResultCallback2.ERROR_CODE_99016;
    public static final int EVENT_PREPARED = ResultCallback2.ERROR_CODE_99018;
    public static final int EVENT_STATUS_CHANGE = ResultCallback2.ERROR_CODE_99031;
    public static final int ERROR_PLAY = -88011;

    /**
     * STATE_END comes from completion without looping and from destroy, STATE_ERROR from any
     * reported error; releasing the player returns to STATE_IDLE.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_END = 6;

    /** Player events (through {@link ResultCallback2#onResult}) and the reset of the player. */
    public interface VideoPlayerListener extends ResultCallback2 {
        void onPlayerReset();
    }

    /**
     * Copy-on-write lists let a listener unregister itself while an event is being dispatched
     * without upsetting the loop.
     */
    private final List<VideoPlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<PlaybackEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<VideoStateListener> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * Null before the first play, after stop or destroy, and after a play whose source has no
     * data.
     */
    private MediaPlayer mediaPlayer;
    private ReceiverGroup receiverGroup;
    private FrameLayout superContainer;
    private TextureView textureView;
    /**
     * Non-null only while the TextureView has a live texture; a player created without it gets it
     * later from onSurfaceTextureAvailable.
     */
    private Surface surface;
    private ViewGroup container;
    private Object host;
    private VideoDataSource dataSource;
    private boolean looping;
    private int state = STATE_IDLE;
    /**
     * Set by play and by resume while still preparing, cleared by pause, so pausing before
     * preparation ends keeps the video from starting.
     */
    private boolean startWhenPrepared;

    /**
     * Null and an already registered listener are ignored, so each listener hears an event once;
     * the other two register methods follow the same rule.
     */
    public void registerPlayerListener(VideoPlayerListener listener) {
        if (listener != null && !playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    public void unregisterPlayerListener(VideoPlayerListener listener) {
        playerListeners.remove(listener);
    }

    public void registerEventListener(PlaybackEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(PlaybackEventListener listener) {
        eventListeners.remove(listener);
    }

    public void registerStateListener(VideoStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregisterStateListener(VideoStateListener listener) {
        stateListeners.remove(listener);
    }

    /** The object (activity or fragment) that hosts the player now. */
    public void bindHost(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }

    public ReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setReceiverGroup(ReceiverGroup group) {
        // Passing the current group does nothing; otherwise the old group stops reporting changes
        // and loses its cover views before the new group's receivers are bound here and, when a
        // layout exists, shown.
        if (receiverGroup == group) {
            return;
        }
        if (receiverGroup != null) {
            receiverGroup.removeOnGroupChangeListener(this);
            receiverGroup.forEach(r -> detachReceiver(r));
        }
        receiverGroup = group;
        if (group != null) {
            group.addOnGroupChangeListener(this);
            group.forEach(r -> attachReceiver(r));
        }
    }

    @Override
    public void onReceiverAdded(String key, BaseReceiver receiver) {
        // Keeps covers in step with receivers added to the group after it was set.
        attachReceiver(receiver);
    }

    @Override
    public void onReceiverRemoved(String key, BaseReceiver receiver) {
        detachReceiver(receiver);
    }

    private void attachReceiver(BaseReceiver receiver) {
        // Binding happens even before a layout exists; createSuperContainer runs this again for
        // every receiver, so covers appear once there is one.
        receiver.bindHost(this);
        if (receiver instanceof BaseCover && superContainer != null) {
            addCoverView((BaseCover) receiver);
        }
    }

    private void detachReceiver(BaseReceiver receiver) {
        // onCoverDetachedToWindow is only called for a cover whose view actually had a parent.
        if (receiver instanceof BaseCover) {
            View view = ((BaseCover) receiver).getView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                ((BaseCover) receiver).onCoverDetachedToWindow();
            }
        }
    }

    /** Covers lie above the video, ordered by level. */
    private void addCoverView(BaseCover cover) {
        View view = cover.getView();
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is taken from its old layout first, for example
        // after the layout was rebuilt for a new context.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Child 0 is the TextureView, so the search starts at 1 and the cover goes before the
        // first view of a strictly higher level, else on top. Example: covers of levels 1 and 3
        // and a new level 2 give index 2, between them; a second level-2 cover lands after the
        // first.
        int index = superContainer.getChildCount();
        for (int i = 1; i < superContainer.getChildCount(); i++) {
            Object tag = superContainer.getChildAt(i).getTag(R_TAG_LEVEL);
            if (tag instanceof Integer && (Integer) tag > cover.getCoverLevel()) {
                index = i;
                break;
            }
        }
        // The level is kept in the view's tag so later covers can be ordered against this one.
        view.setTag(R_TAG_LEVEL, cover.getCoverLevel());
        superContainer.addView(view, index, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.onCoverAttachedToWindow();
    }

    private static final int R_TAG_LEVEL = 0x7f0f6601;

    /**
     * Moves the video view and covers into the container; null takes them out of the current one.
     */
    public void attachContainer(ViewGroup newContainer) {
        if (container == newContainer && superContainer != null && superContainer.getParent() == newContainer) {
            return;
        }
        if (superContainer != null && superContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) superContainer.getParent()).removeView(superContainer);
        }
        container = newContainer;
        if (newContainer == null) {
            return;
        }
        // A container with another context gets a new layout built from it; the old TextureView
        // leaves the window, so its destroyed callback clears the player's surface until the new
        // texture is ready.
        if (superContainer == null || superContainer.getContext() != newContainer.getContext()) {
            createSuperContainer(newContainer.getContext());
        }
        newContainer.addView(superContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createSuperContainer(Context context) {
        superContainer = new FrameLayout(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A new Surface wraps each texture and a current player switches to it at once, so
                // drawing resumes when the layout is attached again.
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player drops the surface before the texture goes away; returning true lets
                // the TextureView release the texture itself.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        superContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (receiverGroup != null) {
            // Covers shown in an earlier layout are moved into this one, since addCoverView takes
            // them from their old parent.
            receiverGroup.forEach(r -> attachReceiver(r));
        }
    }

    public void setLooping(boolean looping) {
        // Also stored because play gives each new MediaPlayer this flag.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public VideoDataSource getDataSource() {
        return dataSource;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    /** Resets the player and plays the source from the start once prepared. */
    public void play(VideoDataSource source) {
        dataSource = source;
        // The field is cleared before the new player exists, so callbacks still coming from the
        // old one fail the p == mediaPlayer checks; listeners hear onPlayerReset even when the new
        // source is empty.
        releaseMediaPlayer();
        for (VideoPlayerListener listener : playerListeners) {
            listener.onPlayerReset();
        }
        if (source == null || source.getData() == null) {
            return;
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putString("string_data", source.getData());
        dispatchPlayerEvent(EVENT_DATA_SOURCE_SET, bundle);
        // Playing means starting as soon as prepared; a pause before then clears this flag.
        startWhenPrepared = true;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setLooping(looping);
        // Without a surface now, onSurfaceTextureAvailable attaches one later.
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(p -> {
            if (p != mediaPlayer) {
                return;
            }
            updateState(STATE_PREPARED);
            dispatchPlayerEvent(EVENT_PREPARED, null);
            if (startWhenPrepared) {
                startInternal();
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && p == mediaPlayer) {
                dispatchPlayerEvent(EVENT_RENDER_START, null);
            }
            return false;
        });
        mp.setOnCompletionListener(p -> {
            // While looping, completion leaves the state at STATE_STARTED.
            if (p == mediaPlayer && !looping) {
                updateState(STATE_END);
                dispatchPlayerEvent(EVENT_COMPLETE, null);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) {
                onError(what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        // setDataSource and prepareAsync can throw for a bad path or state; the player then stays
        // current in STATE_ERROR until play or a retry request replaces it.
        try {
            mp.setDataSource(source.getData());
            mp.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void startInternal() {
        // If start throws, only the error path runs: no STATE_STARTED and no EVENT_START.
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        updateState(STATE_STARTED);
        dispatchPlayerEvent(EVENT_START, null);
        // A video without a surface (no window yet) never reports rendering; the cover fades on
        // start then.
        if (surface == null) {
            dispatchPlayerEvent(EVENT_RENDER_START, null);
        }
    }

    private void onError(int what, int extra) {
        // Player listeners only see a status change to STATE_ERROR; the bundle with what and extra
        // goes to the event listeners and then every receiver, all sharing one bundle.
        updateState(STATE_ERROR);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", what);
        bundle.putInt("int_arg2", extra);
        for (PlaybackEventListener listener : eventListeners) {
            listener.onErrorEvent(ERROR_PLAY, bundle);
        }
        if (receiverGroup != null) {
            receiverGroup.forEach(r -> r.onErrorEvent(ERROR_PLAY, bundle));
        }
    }

    public void pause() {
        // Cleared even when nothing plays yet, cancelling a pending autostart; the pause itself
        // applies only in STATE_STARTED.
        startWhenPrepared = false;
        if (mediaPlayer != null && state == STATE_STARTED) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
                return;
            }
            updateState(STATE_PAUSED);
            dispatchPlayerEvent(EVENT_PAUSE, null);
        }
    }

    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        // From STATE_PAUSED or STATE_PREPARED it starts now and sends EVENT_START then
        // EVENT_RESUME; while preparing (STATE_IDLE) it only restores the autostart. Example:
        // play, pause before preparation ends, resume, and the video starts once prepared. Other
        // states ignore the call.
        if (state == STATE_PAUSED || state == STATE_PREPARED) {
            startInternal();
            dispatchPlayerEvent(EVENT_RESUME, null);
        } else if (state == STATE_IDLE) {
            startWhenPrepared = true;
        }
    }

    public void stop() {
        // Afterwards no player remains, so resume does nothing and only play or a retry request
        // plays again.
        if (mediaPlayer != null) {
            releaseMediaPlayer();
            updateState(STATE_STOPPED);
            dispatchPlayerEvent(EVENT_STOP, null);
        }
    }

    /** Releases the MediaPlayer and forgets listeners, covers and container. */
    public void destroy() {
        // No status event is sent here; the state is set to STATE_END directly. A later play still
        // works but has no listeners, covers or container.
        releaseMediaPlayer();
        attachContainer(null);
        setReceiverGroup(null);
        playerListeners.clear();
        eventListeners.clear();
        stateListeners.clear();
        host = null;
        state = STATE_END;
    }

    private void releaseMediaPlayer() {
        // The field is cleared before teardown so late callbacks fail their identity checks; a
        // failing reset is ignored so release always runs, and the state turns idle without any
        // event.
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        state = STATE_IDLE;
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }

    private void updateState(int newState) {
        // Each change gets its own bundle with the new state under "int_data", sent before
        // whatever specific event the caller sends next.
        state = newState;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", newState);
        dispatchPlayerEvent(EVENT_STATUS_CHANGE, bundle);
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        // Receivers hear each event before the player listeners, which are walked over a copy.
        if (receiverGroup != null) {
            receiverGroup.forEach(r -> r.onPlayerEvent(eventCode, bundle));
        }
        for (VideoPlayerListener listener : new ArrayList<>(playerListeners)) {
            listener.onResult(eventCode, bundle);
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // An event from one cover goes back to every receiver in the group, the sender included,
        // and then to the state listeners.
        if (receiverGroup != null) {
            receiverGroup.forEach(r -> r.onReceiverEvent(eventCode, bundle));
        }
        for (VideoStateListener listener : stateListeners) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }

    @Override
    public void onReceiverRequest(int requestCode, Bundle bundle) {
        switch (requestCode) {
            case BaseReceiver.REQUEST_PAUSE:
                pause();
                break;
            case BaseReceiver.REQUEST_RESUME:
                resume();
                break;
            // A retry replays the last source from the start through play, with the full reset;
            // unknown request codes are ignored.
            case BaseReceiver.REQUEST_RETRY:
                if (dataSource != null) {
                    play(dataSource);
                }
                break;
            default:
                break;
        }
    }
}
