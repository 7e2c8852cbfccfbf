package com.ralrato

import android.content.Context
import com.ralrato.listener.OnZenrerenSpeechRecognitionListener
import com.ralrato.xiansheng.Config
import skegn.SkEgn

class ZenrerenSkEgnManager private constructor() {
    lateinit var engine: SkEgn

    fun initSkegn(context: Context) {
        engine = SkEgn(context.applicationContext, Config.APPKEY, Config.SECERTKEY, Config.USER_ID, Config.Get_WARRANT_ID)
    }

    companion object {
        private val instance = ZenrerenSkEgnManager()

        fun getInstance(context: Context) = instance
    }
}

class ZenrerenSpeechRecognitionManager private constructor(private val engine: SkEgn) {

    fun startSpeechRecognition(type: Int, listener: OnZenrerenSpeechRecognitionListener) = with(listener) {
        engine.start(if (type == 1) Config.TYPE_CN_SENTENCE_REC else Config.TYPE_EN_SENTENCE_REC,
            ::onSpeechRecognitionStart, ::onSpeechRecogniting, ::onSpeechRecognitionError, ::onSpeechRecognitionEnd)
    }

    fun stopSpeechRecognition(getResult: Boolean) = if (getResult) engine.stop() else engine.cancel()

    companion object {
        fun getInstance(context: Context) = ZenrerenSpeechRecognitionManager(ZenrerenSkEgnManager.getInstance(context).engine)
    }
}
