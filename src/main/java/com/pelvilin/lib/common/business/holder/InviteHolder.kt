/*
 * Dialog content holder on layout holder_invite whose one button closes the dialog and then
 * notifies the listener.
 */
package com.pelvilin.lib.common.business.holder

import android.app.Dialog
import android.content.Context
import android.view.View
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.R

class InviteHolder(context: Context, private val listener: IOnInviteListener) :
	ViewHolder(context, R.layout.holder_invite) {

	override fun init(dialog: Dialog, helper: DialogHelper) {
		setOnClickListener(R.id.tv_invite, View.OnClickListener {
			dialog.run {
				// Dismissal comes first, so the listener runs after the dialog has been asked to
				// close.
				dismiss()
				listener.onInvite()
			}
		})
	}
}
