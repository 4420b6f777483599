/*
 * Shows a tip with a retry button over the player after repeated playback errors or when the
 * network state goes negative. onErrorEvent first retries without showing anything, up to
 * MAX_RETRY_COUNT times, and then shows the play-error tip. "network_state" producer data and the
 * -99001 player event both go through handleNetworkState, which shows or hides the network tip.
 * setErrorShown is the one place that changes the tip's visibility and writes "error_show" and
 * "network_resource" into the group values that StartCover also reads. onReceiverBind must run
 * before any tip text is set, because the tip views are lateinit.
 */
package com.syridor.template.player.cover

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syridor.base.service.AppServiceHelper
import com.syridor.live.support.BaseCover
import com.syridor.live.support.BundlePool
import com.syridor.live.support.NetworkUtils
import com.syridor.template.R

class ErrorCover(context: Context) : BaseCover(context) {

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_PLAY_ERROR = -1
        const val STATE_NETWORK_ERROR = 1

        /**
         * With 3, the first three error events each send a retry (retryCount becomes 1, 2, 3) and
         * the fourth shows the tip; only onCoverAttachedToWindow resets the count.
         */
        const val MAX_RETRY_COUNT = 3
    }

    /**
     * Holds the last "int_arg1" from -99019 and is reset to 0 on -99001; every retry request
     * carries it as "int_data".
     */
    private var playState: Int = 0
    private var retryCount: Int = 0

    /**
     * Becomes STATE_PLAY_ERROR or STATE_NETWORK_ERROR when a tip is shown, and
     * setErrorShown(false) puts it back to STATE_NORMAL.
     */
    var errorState: Int = 0

    private lateinit var tipContainer: View
    private lateinit var tipText: TextView
    private lateinit var tipButton: TextView

    /**
     * Mirrors whether the tip is visible; it keeps the play-error text from being set again and
     * lets a network recovery trigger a retry.
     */
    private var errorShown: Boolean = false

    override fun onCreateCoverView(context: Context?): View {
        return View.inflate(context, R.layout.xs_cover_layout_error_cover, null)
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        val view = view
        tipContainer = view.findViewById(R.id.play_tip_container)!!
        tipText = view.findViewById(R.id.play_tip)!!
        tipButton = view.findViewById(R.id.play_tip_btn)!!
        tipButton.setOnClickListener {
            retryPlay()
        }
    }

    private fun setTipButtonText(text: String?) {
        tipButton.text = text
    }

    private fun setTipText(text: String?) {
        tipText.text = text
    }

    private fun retryPlay() {
        val bundle = BundlePool.obtain()
        bundle.putInt("int_data", playState)
        // Does nothing while errorState is STATE_NORMAL; the tip is hidden, and "error_show"
        // cleared for StartCover, before the retry is requested.
        if (errorState == STATE_PLAY_ERROR || errorState == STATE_NETWORK_ERROR) {
            setErrorShown(false)
            requestRetry(bundle)
        }
    }

    override fun getCoverLevel(): Int {
        return levelHigh(1)
    }

    override fun onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow()
        // Each attach gives a fresh budget of silent retries.
        retryCount = 0
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++
            val playBundle = BundlePool.obtain()
            playBundle.putInt("int_data", playState)
            this.requestRetry(playBundle)
        } else {
            AppServiceHelper.reportEvent(eventCode)
            errorState = STATE_PLAY_ERROR
            // If the network tip is already up, its text stays as it is, but errorState still
            // changes to STATE_PLAY_ERROR.
            if (errorShown == false) {
                setTipText(context.resources.getString(R.string.xs_cover_video_play_error))
                setTipButtonText(context.resources.getString(R.string.xs_cover_retry))
                setErrorShown(true)
            }
        }
    }

    /** The host's "network_resource" value from before the tip showed; null while none shows. */
    private var hostNetworkResource: Boolean? = null

    /**
     * The same flag goes to "error_show", which hides StartCover. Showing sets "network_resource"
     * and sends -100; hiding puts back the value the host had set.
     */
    private fun setErrorShown(state: Boolean) {
        errorShown = state
        setCoverVisibility(if (state) View.VISIBLE else View.GONE)
        if (state) {
            notifyReceiverEvent(-100, null)
        } else {
            // Hiding always resets errorState, so a later retryPlay click does nothing until a new
            // error shows the tip.
            errorState = STATE_NORMAL
        }

        getGroupValue().putBoolean("error_show", state)
        if (state) {
            // Only the first show stores the host's value, so a second show, for example a play
            // error on top of a network error, doesn't overwrite it with this cover's own true.
            if (hostNetworkResource == null) {
                hostNetworkResource = getGroupValue().getBoolean("network_resource", true)
            }
            getGroupValue().putBoolean("network_resource", true)
        } else {
            hostNetworkResource?.let { getGroupValue().putBoolean("network_resource", it) }
            hostNetworkResource = null
        }
    }

    override fun onProducerData(key: String?, data: Any) {
        super.onProducerData(key, data)
        if ("network_state" == key) {
            // A non-Int value under this key throws ClassCastException.
            val networkState = data as Int
            // For example, state 1 while a tip shows requests a retry, and handleNetworkState then
            // hides the tip unless "network_resource" is false.
            if (networkState > 0 && errorShown) {
                val playBundle = BundlePool.obtain()
                playBundle.putInt("int_data", playState)
                this.requestRetry(playBundle)
            }
            handleNetworkState(networkState)
        }
    }

    private fun handleNetworkState(networkState: Int) {
        // Returns whenever the host cleared this flag. If the flag was never set, it
        // defaults to true.
        val networkResource = getGroupValue().getBoolean("network_resource", true)
        if (networkResource.not()) return
        // Zero or a positive state hides any open tip, a play-error tip included.
        if (networkState < 0) {
            errorState = STATE_NETWORK_ERROR
            setTipText(context.resources.getString(R.string.xs_cover_network_error))
            setTipButtonText(context.resources.getString(R.string.xs_cover_refresh))
            setErrorShown(true)
        } else if (errorShown) {
            setErrorShown(false)
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99019 -> {
                // Throws if the event comes without a bundle.
                playState = bundle!!.getInt("int_arg1")
            }
            -99001 -> {
                playState = 0
                // Checks the current network directly, so the network tip can show before any
                // "network_state" data arrives.
                handleNetworkState(NetworkUtils.getNetworkState(context))
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
    }

}
