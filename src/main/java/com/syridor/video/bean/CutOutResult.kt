package com.syridor.video.bean

/**
 * One state of a cut-out run posted by CutoutViewModel: status 1 started, 2 done (resultPath is the
 * downloaded cut-out), 3 failed (errorCode says where). previewFlag is the flag the run was started
 * with: true for the template's own first media.
 */
class CutOutResult(
    val resultPath: String,
    val status: Int,
    val errorCode: String? = null,
    val previewFlag: Boolean = false
)
