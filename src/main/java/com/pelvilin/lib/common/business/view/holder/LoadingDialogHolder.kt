/*
 * Content of the loading dialog. Progress text is posted to the main looper, so callers on worker
 * threads update the view on the UI thread. init adds no setup.
 */
package com.pelvilin.lib.common.business.view.holder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.R

/**
 * 加载中弹窗，updateProgress 可在任意线程调用
 */
class LoadingDialogHolder(context: Context) : ViewHolder(context, R.layout.holder_loading_dialog) {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun init(dialog: Dialog, helper: DialogHelper) {
    }

    fun updateProgress(text: String) {
        // Posted updates run in order, so the last text posted is the one left showing.
        mainHandler.post { setText(R.id.tv_progress, text) }
    }
}
