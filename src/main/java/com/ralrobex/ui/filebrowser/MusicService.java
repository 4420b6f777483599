/*
 * Plays one audio file at a time through a single MediaPlayer for clients that bind and call
 * playPath, stopPlayback or resumePlayback. Audio focus changes reach the focus listener and are
 * posted as messages to ServiceHandler. The handler pauses or restarts playback and ramps the
 * player volume in 10 ms steps. The handler keeps the current volume, while resumeOnFocusGain
 * records whether a transient focus loss interrupted playback. onCreate must run before playback
 * because it creates the AudioManager, the player and the wake lock.
 */
package com.ralrobex.ui.filebrowser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Service for playing audio files
 */
public class MusicService extends Service {
    private final String logTag = MusicService.class.getSimpleName();
    private MediaPlayer mediaPlayer;
    private IBinder binder = new LocalBinder();
    private static final int MAX_VOLUME_PERCENT = 100;
    private static final int PARTIAL_WAKE_LOCK = PowerManager.PARTIAL_WAKE_LOCK;
    private static final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;

    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    /**
     * Set only when a transient focus loss pauses active playback, so that the next focus gain
     * restarts it. A permanent loss of focus during playback clears it.
     */
    protected boolean resumeOnFocusGain;
    /**
     * Message codes handled by ServiceHandler. MSG_RELEASE_WAKE_LOCK releases the wake lock
     * created in onCreate.
     */
    private static final int MSG_RELEASE_WAKE_LOCK = 2;
    private static final int MSG_AUDIO_FOCUS_CHANGED = 4;
    private static final int MSG_FADE_OUT = 5;
    private static final int MSG_FADE_IN = 6;
    private static final int MSG_UNUSED_SEVEN = 7;
    /**
     * Created with the service, so it is bound to the looper of the thread that constructs the
     * service.
     */
    private Handler handler = new ServiceHandler(this);

    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Requests focus, starts the player and cancels any pending fade-out so the fade-in is not
     * undone. The fade-in then raises the volume from its current level to 1.0.
     */
    private void startPlayback() {
        audioManager.requestAudioFocus(focusChangeListener, STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        handler.removeMessages(MSG_FADE_OUT);
        handler.sendEmptyMessage(MSG_FADE_IN);
    }

    /**
     * Recreates the player if onDestroy released it. reset returns the player to the idle state,
     * where setDataSource will accept a new file.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    /**
     * prepare runs synchronously on the calling thread. If any of the caught exceptions occurs,
     * the trace is printed and the player is left unstarted.
     */
    public void playPath(String path) {
        resetPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(STREAM_MUSIC);
            mediaPlayer.prepare();
            startPlayback();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns -1 whenever the player is not playing, so a paused track does not report its
     * position.
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Pauses and rewinds instead of calling MediaPlayer.stop, so the player stays prepared and
     * resumePlayback can start it again without preparing.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Starts at the current volume without requesting focus or fading in, unlike startPlayback.
     */
    public void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Hands the service instance to clients in the same process that bind through onBind.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // The player holds its own partial wake lock while playing. The separate wakeLock is not
        // reference counted, so a single release frees it however many times it was acquired.
        mediaPlayer.setWakeMode(this, PARTIAL_WAKE_LOCK);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    @Override
    public void onDestroy() {
        audioManager.abandonAudioFocus(focusChangeListener);
        // Drops pending fade and focus messages so that none of them touches the player after it
        // is released.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handler for releasing the wake lock and changing volume levels if audio focus changes
     */
    private static class ServiceHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding a destroyed service in memory.
         * Messages that arrive after the service is collected are ignored.
         */
        WeakReference<MusicService> serviceRef;

        public ServiceHandler(MusicService service) {
            serviceRef = new WeakReference<MusicService>(service);
        }

        /**
         * The volume shared by every fade step, in the player's 0.0 to 1.0 range. It starts at
         * full volume.
         */
        float volume = 1.0f;

        @Override
        public void handleMessage(Message msg) {
            MusicService service = serviceRef.get();
            if (service == null) {
                return;
            }

            switch (msg.what) {
            case MSG_RELEASE_WAKE_LOCK:
                service.wakeLock.release();
                break;
            case MSG_AUDIO_FOCUS_CHANGED:
                switch (msg.arg1) {
                // Resume is recorded only if something was actually playing. A pause that happened
                // earlier stays paused when focus returns.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (service.isPlaying()) {
                        service.resumeOnFocusGain = true;
                    }
                    service.pausePlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (service.isPlaying()) {
                        service.resumeOnFocusGain = false;
                    }
                    service.pausePlayback();
                    break;
                // After a transient pause, playback restarts silent and fades up. Otherwise, for
                // example after ducking, the volume is only faded back to full.
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.v("MusicService", "AudioFocus: received AUDIOFOCUS_GAIN");
                    if (!service.isPlaying() && service.resumeOnFocusGain) {
                        service.resumeOnFocusGain = false;
                        this.volume = 0.0f;
                        service.mediaPlayer.setVolume(this.volume, this.volume);
                        service.startPlayback();
                    } else {
                        service.handler.removeMessages(MSG_FADE_OUT);
                        service.handler.sendEmptyMessage(MSG_FADE_IN);
                    }
                    break;
                // Ducking lowers the volume instead of pausing. Any fade-in is cancelled first so
                // the two ramps do not fight.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    service.handler.removeMessages(MSG_FADE_IN);
                    service.handler.sendEmptyMessage(MSG_FADE_OUT);
                    break;
                default:
                    Log.e("MusicService", "Unknown audio focus change code");

                }
                break;
            case MSG_FADE_OUT:
                // The volume drops 0.05 every 10 ms and is clamped at 0.2. From 1.0 that takes
                // about 16 steps, roughly 160 ms.
                this.volume -= 0.05f;
                if (this.volume > 0.2f) {
                    service.handler.sendEmptyMessageDelayed(MSG_FADE_OUT, 10);
                } else {
                    this.volume = 0.2f;
                }
                service.mediaPlayer.setVolume(this.volume, this.volume);
                break;
            case MSG_FADE_IN:
                // The volume rises 0.01 every 10 ms up to 1.0. From 0.0 that takes about 100
                // steps, roughly one second, and from the ducked 0.2 about 80 steps.
                this.volume += 0.01f;
                if (this.volume < 1.0f) {
                    service.handler.sendEmptyMessageDelayed(MSG_FADE_IN, 10);
                } else {
                    this.volume = 1.0f;
                }
                service.mediaPlayer.setVolume(this.volume, this.volume);
                break;
            default:
                break;
            }
        }
    }

    private OnAudioFocusChangeListener focusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The focus code travels in arg1, so the focus change is handled on the handler's
            // thread together with the fades.
            handler.obtainMessage(MSG_AUDIO_FOCUS_CHANGED, focusChange, 0).sendToTarget();
        }
    };
}
