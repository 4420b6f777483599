/*
 * Draws a start icon on a low-level cover: a single tap toggles pause and resume, and a double tap
 * sends receiver event -105. The whole cover's visibility follows the "loading_show" and
 * "error_show" group values through stateListener, which is registered on bind and removed on
 * unbind. The icon follows the play state from -99031: 4 shows it and 3 hides it. A single tap
 * posts delayedActionTask to the main thread, and a double tap removes any task still queued.
 * onErrorEvent hides the view directly.
 */
package com.syridor.template.player.cover

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.syridor.common.MainThreadHandler
import com.syridor.live.support.ReceiverGroup
import com.syridor.template.R

open class StartCover(context: Context) : GestureCover(context) {

    private lateinit var startView: ImageView
    private var playState: Int = 0
    /**
     * Copies of the group values; the cover is visible only while both are false.
     */
    private var loading: Boolean = false
    private var error: Boolean = false

    private var lastTapTime: Long = 0L
    private var previousTapTime: Long = 0L
    private var previousTapCount: Int = 3

    private fun updateVisibility() {
        // For example, loading false with error true, as after ErrorCover shows its tip, gives
        // GONE.
        view.visibility = if (loading.not() && error.not()) View.VISIBLE else View.GONE
    }

    private val stateListener = object : ReceiverGroup.OnGroupValueUpdateListener {
        // Limits callbacks to these two keys; a non-Boolean value under either key throws in the
        // cast below.
        override fun filterKeys(): Array<out String> {
            return arrayOf("loading_show", "error_show")
        }

        override fun onValueUpdate(key: String, value: Any) {
            when (key) {
                "loading_show" -> {
                    loading = value as Boolean
                    updateVisibility()
                }
                "error_show" -> {
                    error = value as Boolean
                    updateVisibility()
                }
            }
        }
    }

    override fun getCoverLevel(): Int {
        return levelLow(1)
    }

    override fun onCreateCoverView(context: Context?): View {
        return View.inflate(context, R.layout.xs_cover_video_controller_cover, null)
    }

    private fun handleTap(event: MotionEvent?) {
        if (loading.not() && error.not()) {
            when (computeTapType()) {
                TAP_COUNT_SINGLE -> {
                    MainThreadHandler.removeCallbacks(delayedActionTask)
                    event?. let {
                        notifyReceiverEvent(-105, null)
                    }
                }
                TAP_COUNT_TRIPLE -> {
                    MainThreadHandler.postDelayed(delayedActionTask, 0)
                }
                else -> {
                    lastTapTime = 0
                }
            }
        }
    }

    private fun computeTapType(): Int {
        previousTapTime = lastTapTime
        val currentTime = System.currentTimeMillis()
        lastTapTime = currentTime
        val type = when {
            currentTime - previousTapTime < TAP_INTERVAL_MS -> {
                TAP_COUNT_SINGLE
            }
            previousTapCount == TAP_COUNT_SINGLE
                    && currentTime - previousTapTime < TAP_INTERVAL_MS * 1.5 -> {
                TAP_COUNT_DOUBLE
            }
            else -> {
                TAP_COUNT_TRIPLE
            }
        }
        previousTapCount = type
        return type
    }

    override fun onSingleTapConfirmed(event: MotionEvent?) {
        // Even a zero delay puts the toggle in a later main-thread message, which is what lets
        // removeCallbacks in onDoubleTap cancel one still queued.
        MainThreadHandler.postDelayed(delayedActionTask, 0)
    }

    override fun onDoubleTap(event: MotionEvent?) {
        // Cancels a queued toggle so a double tap doesn't also pause or resume; -105 is sent only
        // when the event is non-null.
        MainThreadHandler.removeCallbacks(delayedActionTask)
        event?.let {
            this.notifyReceiverEvent(-105, null)
        }
    }

    // Resumes when paused (4), pauses when playing (3)
    private var delayedActionTask = Runnable {
        // Any other playState, including the initial 0, does nothing.
        if (playState == 4) {
            requestResume(null)
        } else if (playState == 3) {
            requestPause(null)
        }
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        startView = view.findViewById(R.id.start)!!
        // Paired with the unregister in onReceiverUnBind; otherwise the group would keep updating
        // this view after unbind.
        getGroupValue().registerOnGroupValueUpdateListener(stateListener)
    }

    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        getGroupValue().unregisterOnGroupValueUpdateListener(stateListener)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99031 -> {
                // Throws on a null bundle; states other than 3 and 4 are stored but leave the icon
                // as it is.
                val state = bundle!!.getInt("int_data")
                playState = state
                if (state == 4) {
                    startView.visibility = View.VISIBLE
                } else if (state == 3) {
                    startView.visibility = View.GONE
                }
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        // Hides the whole cover on any error event; a later "loading_show" or "error_show" update
        // can make it visible again through updateVisibility.
        view.visibility = View.GONE
    }

    companion object {
        private const val TAP_COUNT_SINGLE = 1
        private const val TAP_COUNT_DOUBLE = 2
        private const val TAP_COUNT_TRIPLE = 3

        private const val TAP_INTERVAL_MS = 400L
    }

}
