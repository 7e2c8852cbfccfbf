/*
 * Keeps one shared speech engine and starts or stops sentence recognition on it, sending the
 * engine's callbacks to a listener. initSkegn must run first, because both other calls read the
 * lateinit engine and would throw without it.
 */
package com.ralrato

import android.content.Context
import com.ralrato.listener.OnZenrerenSpeechRecognitionListener
import com.ralrato.xiansheng.Config
import skegn.SkEgn

object ZenrerenSkEgnManager {
    lateinit var engine: SkEgn

    /**
     * Ignores its context and returns the singleton itself.
     */
    fun getInstance(context: Context) = this

    fun initSkegn(context: Context) {
        engine = SkEgn(context.applicationContext, Config.APPKEY, Config.SECERTKEY, Config.USER_ID, Config.Get_WARRANT_ID)
    }
}

object ZenrerenSpeechRecognitionManager {
    fun getInstance(context: Context) = this

    fun startSpeechRecognition(type: Int, listener: OnZenrerenSpeechRecognitionListener) = with(listener) {
        // Type 1 selects the Chinese sentence core; any other value selects English.
        ZenrerenSkEgnManager.engine.start(if (type == 1) Config.TYPE_CN_SENTENCE_REC else Config.TYPE_EN_SENTENCE_REC,
            ::onSpeechRecognitionStart, ::onSpeechRecogniting, ::onSpeechRecognitionError, ::onSpeechRecognitionEnd)
    }

    fun stopSpeechRecognition(getResult: Boolean) = ZenrerenSkEgnManager.engine.stop(getResult)
}
