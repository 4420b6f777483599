/*
 * String constants for a result state: success, fail, start and reason.
 */
package com.syridor.base.statistics

class ResultStatus {
    companion object ResultStatusCompanion {
        const val success="success"
        const val fail="fail"
        const val start="start"
        const val reason="reason"
    }
}
