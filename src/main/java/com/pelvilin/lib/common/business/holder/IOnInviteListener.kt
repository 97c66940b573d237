/*
 * Single-method callback that InviteHolder calls after its invite button dismisses the dialog.
 */
package com.pelvilin.lib.common.business.holder

interface IOnInviteListener {
    fun onInvite()
}
