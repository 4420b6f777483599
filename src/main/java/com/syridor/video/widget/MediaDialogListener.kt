/*
 * Receives the cutout dialog's change-photo and cancel actions from MediaDialog.
 */
package com.syridor.video.widget

interface MediaDialogListener {
    fun onChangePhoto()
    fun onCancel(isBack: Boolean = false)
}
