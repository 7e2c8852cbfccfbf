/*
 * Hosts the app's web page once the user accepts the privacy and service terms, and gives the page
 * native helpers. onCreate shows the consent dialog until MMKV holds the agreement. Agreeing
 * stores it, runs the application's onAgreed and opens the page. Refusing finishes the activity.
 * openPage puts a WebView with a Net bridge on screen. pickFiles keeps its callback in onPicked
 * until onActivityResult hands it the chosen URIs.
 */
package com.zenreren.wisecampus.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.*
import com.blankj.utilcode.util.PermissionUtils
import com.hjq.http.EasyConfig
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.WebView
import com.zenreren.wisecampus.R
import com.zenreren.wisecampus.app.*
import com.zenreren.wisecampus.h5_interface.Net

class MainActivity : AppCompatActivity() {
    private var onPicked: ((List<Uri>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored agreement skips the dialog entirely, so later launches go straight to the page.
        if (MMKV.defaultMMKV().decodeBool("agreeProtocol", false)) return openPage()
        // Reads a query value from SERVER: with "…?privateProtocol=a&serviceProtocol=b",
        // protocol("privateProtocol") gives "a". If the name is absent, substringAfter returns all
        // of SERVER.
        val protocol = { name: String -> SERVER.substringAfter("$name=").substringBefore('&') }
        AlertDialog.Builder(this).setCancelable(false)
            .setMessage(getString(R.string.protocol_message, protocol("privateProtocol"), protocol("serviceProtocol")))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                MMKV.defaultMMKV().encode("agreeProtocol", true)
                (application as AppApplication).onAgreed()
                // The page opens only after onAgreed has run, so whatever that hook starts is in
                // place before the page loads.
                openPage()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
            .show()
    }

    private fun openPage() {
        val wv = WebView(this)
        setContentView(wv)
        wv.settings.javaScriptEnabled = true
        wv.addJavascriptInterface(Net(this, wv), "Net")
        wv.loadUrl(EasyConfig.server.host)
    }

    /**
     * Posts to the UI thread, so it may be called from any thread; exactly one of the two
     * callbacks runs once the user has answered.
     */
    fun requestPermissions(onDenied: () -> Unit, onGranted: () -> Unit, vararg permissions: String) = runOnUiThread {
        PermissionUtils.permission(*permissions).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = onGranted.invoke()
            override fun onDenied() = onDenied.invoke()
        }).request()
    }

    fun pickFiles(types: Array<String>, multiple: Boolean, onPicked: (List<Uri>) -> Unit) {
        this.onPicked = onPicked
        // Opens a picker limited to the given MIME types; the answer comes back through
        // onActivityResult.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, types)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clip = data?.clipData
        // Several picks arrive in clipData and a single pick only in data. A cancelled pick
        // without data still reaches onPicked, as an empty list.
        onPicked?.invoke(if (clip == null) listOfNotNull(data?.data) else List(clip.itemCount) { clip.getItemAt(it).uri })
    }
}
