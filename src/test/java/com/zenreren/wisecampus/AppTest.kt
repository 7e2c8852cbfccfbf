package com.zenreren.wisecampus

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.Utils
import com.tencent.smtt.sdk.WebView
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
    private lateinit var activity: Activity
    private val dialog get() = (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }
    private val page get() = shadowOf((activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView).view as android.webkit.WebView)
    private val net get() = page.getJavascriptInterface("Net") as Net
    private val heard = mutableListOf<String?>(null)

    // Robolectric as the app's host: starts it from its launcher intent and answers the privacy question (-1 agree, -2 refuse)
    private fun launch(answer: Int?, vararg granted: String) {
        Utils.init(app) // the sandbox keeps utilcodex's application from the test before
        shadowOf(app).grantPermissions(*granted)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        dialog?.getButton(answer ?: 0)?.performClick()
        ShadowLooper.idleMainLooper()
    }

    // Adds what the page hears, up to a call that starts with last
    private fun hear(last: String): List<String?> {
        repeat(2000) {
            if (heard.last()?.startsWith(last) == true) return heard
            ShadowLooper.shadowMainLooper().run { if (isIdle) Thread.sleep(5) else runOneTask() }
            page.lastEvaluatedJavascript.let { if (it != heard.last()) heard += it }
        }
        return heard
    }

    // The start (README): prints what the user sees; -Danswer=-1 agrees to the privacy question, -2 refuses
    @Test
    fun start() {
        launch(Integer.getInteger("answer"))
        println(if (activity.isFinishing) "The app closed." else dialog?.run { "${findViewById<TextView>(android.R.id.message)!!.text}\n-1: ${getButton(-1).text}, -2: ${getButton(-2).text}" } ?: "Page: ${page.lastLoadedUrl}")
    }

    @Test
    fun consentGatesTheStartUpAndThePage() {
        launch(-2)
        assertTrue(activity.isFinishing)
        launch(-1)
        assertTrue(ShadowLog.getLogs().any { "TPNS注册成功" in it.msg })
        launch(null)
        assertEquals(null to SERVER, dialog to page.lastLoadedUrl)
    }

    @Test
    fun uploadPostsThePickedFiles() {
        launch(-1, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        server.enqueue(MockResponse().setBody("saved"))
        for ((sizes, answer) in listOf(listOf<Int>() to "Error(7, 'noSelect')", listOf(1, 1, 1) to "Error(7, 'overCount')",
                listOf(1 shl 20 or 1) to "Error(7, 'overLimit')", listOf(1, 2) to "Success(7, 'saved')")) {
            net.uploadFile(7, server.url("/").toString(), arrayOf("text/plain"), 1, """{"token":"t1"}""", 2)
            val picked = sizes.map { ClipData.Item(Uri.fromFile(File.createTempFile("pick", "").apply { writeBytes(ByteArray(it)) })) }
            val data = Intent().apply { if (picked.any()) clipData = ClipData("", arrayOf(), picked[0]).apply { picked.drop(1).forEach(::addItem) } }
            shadowOf(activity).run { receiveResult(nextStartedActivityForResult.intent, -1, data) }
            assertEquals("onUpload$answer", hear("onUpload$answer").last())
        }
        assertEquals("onUploadProgress(7, 100)", heard[heard.size - 2])
        val request = server.takeRequest()
        assertEquals("t1", request.getHeader("token"))
        assertEquals(3, request.body.readUtf8().split("filename=").size)
    }

    @Test
    fun downloadSavesTheFileOrSaysWhy() {
        launch(-1, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        server.enqueue(MockResponse().setBody("x".repeat(99_999)))
        server.enqueue(MockResponse().setResponseCode(404))
        net.downloadFile(1, server.url("/").toString(), "d.txt")
        assertEquals("onDownProgress(1, 100)", hear("onDownSuccess").run { get(size - 2) })
        assertEquals(99_999, File(heard.last()!!.split("'")[1]).length())
        net.downloadFile(2, server.url("/").toString(), "m")
        assertEquals("onDownError(2, 'serverError')", hear("onDownError").last())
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
        launch(-1, RECORD_AUDIO)
        net.startSpeechRecognition()
        Thread.sleep(200)
        net.stopSpeechRecognition(0)
        assertTrue(hear("onRecognitionResult").last()!!.matches(Regex("""onRecognitionResult\('[1-9]\d+ ms, peak 24%'\)""")))
        net.startSpeechRecognition()
        net.stopSpeechRecognition(-1)
        ShadowLooper.idleMainLooper()
        assertEquals("onStartRecognitionAnima()", page.lastEvaluatedJavascript)
    }
}
