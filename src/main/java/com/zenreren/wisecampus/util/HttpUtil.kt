/*
 * Uploads files as a multipart form and downloads a URL into the app's Download folder, each on a
 * new thread through the shared EasyConfig client. Each object keeps one listener for all its
 * transfers, which are told apart by the caller's id. Results and progress are posted to the UI
 * thread. call maps the outcome: a read body means success, an unsuccessful response gives
 * "serverError", and an IOException gives "netError".
 */
package com.zenreren.wisecampus.util

import android.content.Context
import com.blankj.utilcode.util.ThreadUtils.runOnUiThread
import com.hjq.http.EasyConfig
import okhttp3.*
import okhttp3.RequestBody.Companion.asRequestBody
import okio.*
import org.json.JSONObject
import java.io.File
import kotlin.concurrent.thread

object UploadUtil {
    private var listener: UploadListener? = null
    fun setUploadListener(listener: UploadListener) { this.listener = listener }

    fun uploadFile(id: Int, url: String, files: List<File>, header: String) {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach { form.addFormDataPart("file", it.name, it.asRequestBody()) }
        val body = form.build()
        // Wraps the form so that its bytes pass through a counting sink while OkHttp writes them.
        // Content type and length come from the real body.
        val request = Request.Builder().url(url).post(object : RequestBody() {
            override fun contentType() = body.contentType()
            override fun contentLength() = body.contentLength()
            // progress returns a buffered sink, so flush is needed. Without it, the last bytes
            // would stay in that buffer and never reach OkHttp's sink.
            override fun writeTo(sink: BufferedSink) = progress(sink, contentLength(), id, listener).run { body.writeTo(this); flush() }
        })
        // The header must be a JSON object; {"token":"t1"} adds the header token: t1. Invalid JSON
        // throws here, on the caller's thread, before any request starts.
        val headers = JSONObject(header)
        headers.keys().forEach { request.header(it, headers.getString(it)) }
        call(request.build(), id, listener) { it.string() }
    }

    interface UploadListener {
        fun onSuccess(id: Int, response: String)
        fun onError(id: Int, type: String)
        fun onProgress(id: Int, progress: Int)
    }
}

object DownloadUtil {
    private var listener: DownloadListener? = null
    fun setDownloadListener(listener: DownloadListener) { this.listener = listener }

    fun downloadFile(context: Context, id: Int, url: String, fileName: String) {
        // file.sink() truncates, so an existing file with this name is overwritten.
        val file = File(context.getExternalFilesDir("Download"), fileName)
        call(Request.Builder().url(url).build(), id, listener) { body ->
            progress(file.sink(), body.contentLength(), id, listener).use { it.writeAll(body.source()) }
            file.path
        }
    }

    interface DownloadListener : UploadUtil.UploadListener
}

private fun call(request: Request, id: Int, listener: UploadUtil.UploadListener?, read: (ResponseBody) -> String) = thread {
    val answer = try {
        // Gives the read text on a successful response and null otherwise. An IOException thrown
        // while reading or writing the file also counts as a network error.
        EasyConfig.client.newCall(request).execute().use { if (it.isSuccessful) read(it.body!!) else null }
    } catch (e: IOException) {
        e
    }
    runOnUiThread { if (answer is String) listener?.onSuccess(id, answer) else listener?.onError(id, if (answer == null) "serverError" else "netError") }
}

private fun progress(sink: Sink, total: Long, id: Int, listener: UploadUtil.UploadListener?) = object : ForwardingSink(sink) {
    var done = 0L

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        done += byteCount
        // Long arithmetic: with total 99999, a first write of 8192 bytes reports 819200/99999 = 8.
        // An unknown length (-1) or 0 reports no progress.
        if (total > 0) (done * 100 / total).toInt().let { runOnUiThread { listener?.onProgress(id, it) } }
    }
}.buffer()
