/*
 * Sets up process-wide services when the app starts, but only in its main process. MMKV storage,
 * toast styling and base settings always start, while logging, file access, the X5 web kernel,
 * HTTP, push, the notification channel and the speech engine start only once a stored agreement
 * flag is true, through onAgreed. MMKV must be initialized before that flag is read, so the order
 * in onCreate matters.
 */
package com.zenreren.wisecampus.app

import ando.file.core.FileOperator
import android.app.Application
import android.app.NotificationManager
import android.graphics.Color
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.ToastUtils
import com.eiong.baseapp.manager.BaseManager
import com.hjq.http.EasyConfig
import com.zenreren.wisecampus.R
import com.zenreren.wisecampus.adapter.LoadingAdapter
import com.zenreren.wisecampus.http.base.RequestHandler
import com.zenreren.wisecampus.http.base.RequestLogStrategy
import com.zenreren.wisecampus.http.base.RequestServer
import com.ralrato.ZenrerenSkEgnManager
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import okhttp3.OkHttpClient

/**
 * Base address handed to RequestServer in initHttp; it carries the login page and its protocol
 * links as query parameters.
 */
const val SERVER = "http://m.school.example/edu/#/login?privateProtocol=https://leave.school.example:9000/privacyProtocol.html?type=jxt&serviceProtocol=https://leave.school.example:9000/serviceProtocol.html?type=jxt"

class AppApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        // Any secondary process of the app returns here, so none of the setup below runs in it.
        if (!ProcessUtils.isMainProcess())
            return
        // This must come before defaultMMKV is read at the agreement check, or that read has no
        // storage to use.
        MMKV.initialize(this)
        // 初始化Toast样式
        ToastUtils.getDefaultMaker().setBgResource(R.drawable.drawable_toast_bg)
            .setTextColor(Color.BLACK)
        // 初始化全局配置
        BaseManager.setLogEncryption("0000000000000000")
            .setAdaptScreenValue_2(750)
            .setOpenAdaptScreen_2(true)
            .setLoadingAdapter(LoadingAdapter())
        // Until "agreeProtocol" is stored as true (default false), the app starts with only the
        // setup above.
        if(!(MMKV.defaultMMKV().decodeBool("agreeProtocol",false))){
            return
        }
        onAgreed()
    }

    /**
     * Public so it can run after agreement is given later, as well as from onCreate once the flag
     * is already set.
     */
    fun onAgreed() {
        LogUtils.getConfig()
            .setConsoleSwitch(AppUtils.isAppDebug()) // 设置 debug 日志开关
            .setSaveDays(3) // 设置日志可保留天数
            .setLog2FileSwitch(true)
        // File handling and console logging both follow the debug build flag, so release builds
        // log to file only.
        FileOperator.init(this, AppUtils.isAppDebug())

        //Tbs初始化（X5内核）
        val map: HashMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // Settings must be passed to QbSdk before the kernel is used.
        QbSdk.initTbsSettings(map)
        // 设置允许移动网络下进行内核下载。
        QbSdk.setDownloadWithoutWifi(true)
        // The HTTP, push, notification and speech setup below all run only after agreement.
        initHttp()
        initTpns()
        initNotification()
        initSpeechRecognitionEgn()
    }

    private fun initHttp(){
        // A default OkHttpClient is used; request logging is on only in debug builds.
        EasyConfig.with(OkHttpClient.Builder().build())
            .setLogEnabled(AppUtils.isAppDebug())
            .setServer(RequestServer(SERVER))
            .setHandler(RequestHandler())
            .setLogStrategy(RequestLogStrategy())
            .into()
    }
    private fun initTpns(){
        // 开启信鸽调试模式
        XGPushConfig.enableDebug(this, AppUtils.isAppDebug())
        // Registration results are only logged; a failure is not retried here.
        XGPushManager.registerPush(this, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                LogUtils.d("TPNS注册成功，flag：$flag")
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                LogUtils.e("TPNS注册失败，错误码：$errCode，错误信息：$msg")
            }
        })
    }
    private fun initNotification(){
        // A high-importance channel config is built, and the returned notification is not kept.
        val channelConfig = NotificationUtils.ChannelConfig("Heytap PUSH", "重要消息", NotificationManager.IMPORTANCE_HIGH)
        NotificationUtils.getNotification(channelConfig, null)
    }
    private fun initSpeechRecognitionEgn(){
        ZenrerenSkEgnManager.getInstance(this).initSkegn(this)
    }
}
