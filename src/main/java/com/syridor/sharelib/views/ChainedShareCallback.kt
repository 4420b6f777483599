/*
 * Share callback chain. Each event is passed on to the next callback if there is one. Subclasses
 * override an event and call super to keep forwarding. The no-argument constructor ends the chain.
 */
package com.syridor.sharelib.views

open class ChainedShareCallback(private val next: ChainedShareCallback?) {

    constructor(): this(null)

    open fun onShareStart(shareMedia: ShareMedia?) {
        next?.onShareStart(shareMedia)
    }

    open fun onShareSuccess(shareMedia: ShareMedia?) {
        next?.onShareSuccess(shareMedia)
    }

    open fun onShareFailed(shareMedia: ShareMedia?) {
        next?.onShareFailed(shareMedia)
    }

    open fun onShareCancel(shareMedia: ShareMedia?) {
        next?.onShareCancel(shareMedia)
    }
}
