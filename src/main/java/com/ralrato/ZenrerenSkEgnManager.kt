package com.ralrato

import android.content.Context
import com.ralrato.listener.OnZenrerenSpeechRecognitionListener
import com.ralrato.xiansheng.Config
import skegn.SkEgn

class ZenrerenSkEgnManager private constructor() {
    fun initSkegn(context: Context) {
        engine = SkEgn(context.applicationContext, Config.APPKEY, Config.SECERTKEY, Config.USER_ID, Config.Get_WARRANT_ID)
    }

    companion object {
        lateinit var engine: SkEgn

        fun getInstance(context: Context) = ZenrerenSkEgnManager()
    }
}

class ZenrerenSpeechRecognitionManager private constructor() {
    fun startSpeechRecognition(type: Int, listener: OnZenrerenSpeechRecognitionListener) = with(listener) {
        ZenrerenSkEgnManager.engine.start(if (type == 1) Config.TYPE_CN_SENTENCE_REC else Config.TYPE_EN_SENTENCE_REC,
            ::onSpeechRecognitionStart, ::onSpeechRecogniting, ::onSpeechRecognitionError, ::onSpeechRecognitionEnd)
    }

    fun stopSpeechRecognition(getResult: Boolean) = ZenrerenSkEgnManager.engine.stop(getResult)

    companion object {
        fun getInstance(context: Context) = ZenrerenSpeechRecognitionManager()
    }
}
