/*
 * A StartCover whose double tap does nothing and sends no -105 event.
 */
package com.syridor.template.player.cover

import android.content.Context
import android.view.MotionEvent

class NoDoubleTapCover(context: Context) : StartCover(context) {

    override fun onDoubleTap(event: MotionEvent?) {

    }

}
