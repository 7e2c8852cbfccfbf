package com.zenreren.wisecampus

import android.Manifest.permission.*
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.zenreren.wisecampus.Start.Companion.launch
import com.zenreren.wisecampus.app.AppApplication.Companion.SERVER
import com.zenreren.wisecampus.h5_interface.Net
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val url = server.url("/").toString()
    private val looper = ShadowLooper.shadowMainLooper()
    private lateinit var page: ShadowWebView
    private lateinit var net: Net

    // Agrees to the privacy question with the permissions granted; gives the page and its bridge
    private fun open(vararg granted: String) = launch(-1).also {
        Utils.init(app) // the sandbox keeps utilcodex's application from the test before
        shadowOf(app).grantPermissions(*granted)
        page = Start.page(it)
        net = page.getJavascriptInterface("Net") as Net
    }

    // What the page hears until a call that starts with last
    private fun pageHears(last: String): List<String> {
        val heard = mutableListOf("")
        while (!heard.last().startsWith(last)) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            page.lastEvaluatedJavascript?.let { if (it != heard.last()) heard += it }
        }
        return heard
    }

    @Test
    fun consentGatesTheStartUpAndThePage() {
        val channel = { app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("Heytap PUSH") }
        assertTrue(launch(-2).isFinishing)
        assertNull(channel())
        launch(-1)
        assertNotNull(channel())
        assertTrue(ShadowLog.getLogs().any { "TPNS注册成功" in it.msg })
        ShadowDialog.reset()
        assertEquals(SERVER, Start.page(launch(null)).lastLoadedUrl)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun uploadPostsThePickedFiles() {
        val activity = shadowOf(open(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))
        server.enqueue(MockResponse().setBody("saved"))
        for ((error, sizes) in listOf("noSelect" to listOf(), "overCount" to listOf(1, 1, 1), "overLimit" to listOf(1 shl 20 or 1), "" to listOf(1, 2))) {
            net.uploadFile(7, url, arrayOf("text/plain"), 1, """{"token":"t1"}""", 2)
            val uris = sizes.map { Uri.fromFile(File.createTempFile("pick", ".txt").apply { writeBytes(ByteArray(it)) }) }
            val picked = Intent().setClipData(ClipData.newRawUri("", Uri.EMPTY).apply { uris.forEach { addItem(ClipData.Item(it)) } })
            activity.receiveResult(activity.nextStartedActivityForResult.intent, -1, if (uris.isEmpty()) null else picked)
            if (error != "") assertEquals("onUploadError(7, '$error')", page.lastEvaluatedJavascript)
        }
        assertEquals(listOf("onUploadProgress(7, 100)", "onUploadSuccess(7, 'saved')"), pageHears("onUploadSuccess").takeLast(2))
        val request = server.takeRequest()
        assertEquals("t1", request.getHeader("token"))
        assertEquals(2, Regex("filename=").findAll(request.body.readUtf8()).count())
    }

    @Test
    fun downloadSavesTheFileOrSaysWhy() {
        open(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        server.enqueue(MockResponse().setBody("x".repeat(99_999)))
        server.enqueue(MockResponse().setResponseCode(404))
        net.downloadFile(1, url, "d.txt")
        val heard = pageHears("onDownSuccess")
        assertEquals("onDownProgress(1, 100)", heard[heard.size - 2])
        assertEquals(99_999, File(heard.last().split("'")[1]).length())
        net.downloadFile(2, url, "m")
        assertEquals("onDownError(2, 'serverError')", pageHears("onDownError").last())
    }

    @Test
    fun speechRecognisesWhatWasHeardUntilStopped() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audio: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                audio.fill(31, offset, offset + size) // 7967 a sample: 24% of full scale
                Thread.sleep(size / 32L)
                return size
            }
        })
        open(RECORD_AUDIO)
        net.startSpeechRecognition()
        assertEquals("onStartRecognitionAnima()", page.lastEvaluatedJavascript)
        Thread.sleep(200)
        net.stopSpeechRecognition(0)
        assertTrue(pageHears("onRecognitionResult").last().matches(Regex("""onRecognitionResult\('[1-9]\d+ ms, peak 24%'\)""")))
        net.startSpeechRecognition()
        net.stopSpeechRecognition(-1)
        looper.idle()
        assertEquals("onStartRecognitionAnima()", page.lastEvaluatedJavascript)
    }
}
