/*
 * Small stateless date helpers: zero-padding for single digits, plus SimpleDateFormat parsing and
 * formatting in the default locale that return a fallback instead of throwing.
 */
package com.common.utils.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Pads only 0 to 9, so 5 gives "05", while 12 and -3 come back unchanged.
     */
    fun getFill(no: Int) = if (no < 0 || 9 < no) no.toString() else "0$no"
    fun formatToDate(str: String, format: String): Date {
        val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return try {
            simpleDateFormat.parse(str)
        } catch (e: Exception) {
            Date()
        }
    }

    @JvmStatic
    fun formatTimestamp(format: String, timeStamp: Long): String? {
        return try {
            SimpleDateFormat(format, Locale.getDefault()).format(timeStamp)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
