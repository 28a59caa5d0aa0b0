/*
 * Shows a toast through DialogToast; showToast makes the same call under another name.
 */
package com.garroto.hippo.hema_common_kmp.ui

import com.garroto.hippo.uikit.dialog.DialogToast

/** 跨端提示：交给 DialogToast。 */
object ToastHelper {

    @JvmStatic
    fun show(message: String?) {
        DialogToast.show(message)
    }

    @JvmStatic
    fun showToast(message: String?) {
        show(message)
    }
}
