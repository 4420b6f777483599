/*
 * Callers can use an exhaustive when over the two subclasses, but Success may still hold null
 * data.
 */
package com.syridor.live.support

import com.syridor.template.detail.bean.DetailShareInfo

/**
 * Outcome of a share-data request: the data, or the error it ended with.
 */
sealed class ShareResult {
    class Success(val data: DetailShareInfo?) : ShareResult()
    class Failure(val exception: ApiException) : ShareResult()
}
