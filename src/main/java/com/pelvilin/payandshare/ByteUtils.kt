/*
 * Compresses a bitmap into JPEG bytes, lowering quality until the result fits in 32 KB, and can
 * recycle the source afterwards.
 */
package com.pelvilin.payandshare

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import java.io.ByteArrayOutputStream

/**
 * 把bitmap 转换成byte[]
 * 这里是对bitmap 进行了压缩 微信分享：32K限制
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    var quality = 100
    var out = bmpToByteArray(bmp, quality)
    // Quality drops by 10 down to 10, then by 1 (100, 90, …, 10, 9, …, 1). Reaching 0 ends the
    // loop, so the quality-1 bytes are returned even if they are still over 32 KB.
    while (out.size > 32 * 1024) {
        if (quality > 10) {
            quality -= 10
        } else {
            quality--
        }
        if (quality <= 0) {
            break
        }
        out = bmpToByteArray(bmp, quality)
    }

    if (needRecycle) {
        bmp.recycle()
    }

    return out
}

@JvmName("bmpToByteArrayExt")
fun Bitmap.bmpToByteArray(needRecycle: Boolean): ByteArray = bmpToByteArray(this, needRecycle)

private fun bmpToByteArray(bmp: Bitmap, quality: Int): ByteArray {
    // Takes a top-left square whose side is the shorter edge (400x300 gives 300x300) and redraws
    // it as RGB_565.
    var width: Int
    var height: Int
    if (bmp.height > bmp.width) {
        width = bmp.width
        height = bmp.width
    } else {
        width = bmp.height
        height = bmp.height
    }

    val bmpRGB_565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bmpRGB_565)
    canvas.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)

    val output = ByteArrayOutputStream()
    bmpRGB_565.compress(Bitmap.CompressFormat.JPEG, quality, output)

    bmpRGB_565.recycle()

    try {
        output.close()
    } catch (e: Exception) {
    }

    return output.toByteArray()
}
