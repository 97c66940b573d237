package com.pelvilin.network.cookie

import com.common.utils.sp.SPUtils

object HeaderManager {

    const val KEY_TOKEN = "Authorization"

    var token: String? = SPUtils.getString(KEY_TOKEN , null)

    fun saveToken(token: String?){
        this.token = token
        SPUtils.saveString(KEY_TOKEN , token)
    }

    fun cleartoken() {
        // Clears the stored copy too, so the next process start reads no token back.
        token = null
        SPUtils.remove(KEY_TOKEN)
    }
}
