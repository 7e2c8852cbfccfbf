package com.zenreren.wisecampus

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.tencent.smtt.sdk.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

// The app's host: starts it from its launcher intent, as Android does, and prints what the user sees.
// -Danswer=-1 agrees to the privacy question, -2 refuses.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = launch(Integer.getInteger("answer"))
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }
        println(if (activity.isFinishing) "The app closed." else dialog?.run { "${shadowOf(this).message}\n-1: ${getButton(-1).text}, -2: ${getButton(-2).text}" } ?: "Page: ${page(activity).lastLoadedUrl}")
    }

    companion object {
        fun launch(answer: Int?): Activity {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            (ShadowDialog.getLatestDialog() as AlertDialog?)?.getButton(answer ?: 0)?.performClick()
            ShadowLooper.idleMainLooper()
            return activity
        }

        fun page(activity: Activity) = shadowOf((activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView).view as android.webkit.WebView)
    }
}
