/*
 * Streams a file as an octet-stream request body in 8 KB chunks, calling the listener after each
 * chunk with the total and the bytes still unsent. done becomes true once the bytes sent reach the
 * total.
 */
package com.pelvilin.lib.common.business.net.model

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

/**
 * 上传文件的请求体，边写边报告进度（usedBytes 为尚未发送的字节数）
 */
class ProgressRequestBody(path: String?, private val listener: ProgressListener) : RequestBody() {

    interface ProgressListener {
        fun update(total: Long, usedBytes: Long, done: Boolean)
    }

    /**
     * A null path becomes an empty path. A file that reports length 0 gets no progress calls,
     * because of the total > 0 guard.
     */
    private val file = File(path ?: "")

    override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var sent = 0L
        val buffer = ByteArray(8192)
        FileInputStream(file).use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                sent += read
                if (total > 0) {
                    // For a 20000-byte file the first chunk reports (20000, 11808, false) and the
                    // last reports (20000, 0, true).
                    listener.update(total, total - sent, sent >= total)
                }
            }
        }
    }
}
