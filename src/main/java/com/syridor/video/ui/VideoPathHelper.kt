/*
 * Builds a new .mp4 path in the app's external DCIM/Camera directory, naming it with six random
 * characters plus the current epoch milliseconds.
 */
package com.syridor.video.ui

import com.syridor.common.AppUtils
import com.syridor.common.FileUtils
import com.syridor.live.support.RandomStrings
import java.io.File

object VideoPathHelper {
    fun newVideoPath(): String {
        // The random prefix keeps names distinct when two calls fall in the same millisecond.
        return FileUtils.getExternalDir(AppUtils.getApplication(), "DCIM/Camera")  + File.separator + RandomStrings.randomString(6) + System.currentTimeMillis()+ ".mp4"
    }
}
