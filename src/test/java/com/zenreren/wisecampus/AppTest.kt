/*
 * Drives the whole app under Robolectric as a user would: through the consent dialog, the WebView
 * page and the Net bridge the page calls. launch starts the launcher activity with chosen
 * permissions, then answers or reads the dialog. hear polls the page's last evaluated JavaScript
 * for a callback. MockWebServer serves the upload and download, and a scripted AudioRecord source
 * feeds the speech test.
 */
package com.zenreren.wisecampus

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.smtt.sdk.WebView
import com.zenreren.wisecampus.app.SERVER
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
    val app = RuntimeEnvironment.getApplication()
    val server = MockWebServer()
    lateinit var activity: Activity
    /**
     * Takes the content view's first child and unwraps it to the platform WebView it returns from
     * view, whose shadow records loaded URLs, JavaScript interfaces and evaluated scripts.
     */
    val page get() = shadowOf((activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView).view as android.webkit.WebView)
    val net get() = page.getJavascriptInterface("Net") as Net

    // Robolectric as the app's host: starts it, answers the privacy question (-1 agree, -2 refuse), tells what shows
    fun launch(answer: Int?, vararg granted: String): String {
        shadowOf(app).grantPermissions(*granted)
        // Finds the launcher class through the package manager instead of naming it. setup()
        // carries the activity through create, start and resume.
        activity = Robolectric.buildActivity(Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className).asSubclass(Activity::class.java)).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }?.run {
            getButton(answer ?: return findViewById<TextView>(android.R.id.message)!!.text.toString()).performClick()
        }
        // Runs posted work, such as finish or the page load, before the outcome is read.
        ShadowLooper.idleMainLooper()
        return if (activity.isFinishing) "The app closed." else "Page: ${page.lastLoadedUrl}"
    }

    // The page's call that starts with call
    fun hear(call: String): String {
        // Waits up to about 10 s (2000 × 5 ms), idling the main looper so that callbacks posted
        // with runOnUiThread run. Only the latest script is checked, so a later call can hide an
        // earlier one.
        repeat(2000) {
            page.lastEvaluatedJavascript?.takeIf { it.startsWith(call) }?.let { return it }
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        }
        return "nothing"
    }

    @Test
    fun start() = println(launch(Integer.getInteger("answer")))

    @Test
    fun consentGatesTheStartUpAndThePage() {
        // Registration is detected only through its log line.
        val registered = { ShadowLog.getLogs().any { "TPNS注册成功" in it.msg } }
        assertEquals("The app closed.", launch(-2))
        assertFalse(registered())
        launch(-1)
        assertTrue(registered())
        // The third launch finds the stored agreement, so no dialog is showing and the loaded URL
        // is reported.
        assertEquals("Page: $SERVER", launch(null))
    }

    @Test
    fun uploadAndDownloadThroughThePage() {
        launch(-1, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        server.enqueue(MockResponse().setBody("it's saved"))
        net.uploadFile(7, server.url("/").toString(), arrayOf("text/plain"), 1, """{"token":"t1"}""", 2)
        val picked = List(2) { ClipData.Item(Uri.fromFile(File.createTempFile("pick", ""))) }
        val data = Intent().apply { clipData = ClipData("", arrayOf(), picked[0]).apply { addItem(picked[1]) } }
        // Answers the picker the upload opened with two temporary files and result code -1
        // (RESULT_OK).
        shadowOf(activity).run { receiveResult(nextStartedActivityForResult.intent, -1, data) }
        assertEquals("onUploadSuccess(7,\"it's saved\")", hear("onUploadSuccess"))
        val request = server.takeRequest()
        assertEquals("t1", request.getHeader("token"))
        // Two "filename=" markers split the body into three parts, one marker per uploaded file.
        assertEquals(3, request.body.readUtf8().split("filename=").size)

        server.enqueue(MockResponse().setBody("x".repeat(99_999)))
        net.downloadFile(1, server.url("/").toString(), "it's.txt")
        // The callback text is like onDownSuccess(1,"path"). The second quote-separated piece is
        // the path, with JavaScript's escaping backslashes removed.
        assertEquals(99_999, File(hear("onDownSuccess").split('"')[1].replace("\\", "")).length())
    }

    @Test
    fun speechRecognisesWhatWasHeard() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audio: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Every byte is 31, so the peak is 31 × 100 / 128 = 24%. The sleep of size/32 ms
                // keeps real-time pace at 32 bytes per millisecond.
                audio.fill(31, offset, offset + size)
                Thread.sleep(size / 32L)
                return size
            }
        })
        launch(-1, RECORD_AUDIO)
        net.startSpeechRecognition()
        Thread.sleep(500)
        net.stopSpeechRecognition(0)
        // The regex requires a length of at least 10 ms and exactly the 24% peak fed in above.
        assertTrue(hear("onRecognitionResult").matches(Regex("""onRecognitionResult\("[1-9]\d+ ms, peak 24%"\)""")))
    }
}
