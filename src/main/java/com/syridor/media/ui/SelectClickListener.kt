/*
 * Click handler for the viewer's select button. When selectable, it finishes the activity with
 * RESULT_OK and a result intent holding the same extras the viewer was started with. Otherwise
 * clicks do nothing.
 */
package com.syridor.media.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.syridor.live.support.PrimitiveBoxes

class SelectClickListener constructor(private val selectable: Boolean, private val activity: ImageViewerActivity, private val statusBarHeight: PrimitiveBoxes.IntBox) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        if (selectable) {
            val resultIntent = Intent()
            val extras = activity.intent?.extras
            if (extras != null) {
                resultIntent.putExtras(extras)
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }
}
