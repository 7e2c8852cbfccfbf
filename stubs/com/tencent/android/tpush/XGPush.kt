// Stand-in for TPNS push, whose server can't be had: answers with a token for this device and app.
package com.tencent.android.tpush

import android.content.Context
import android.os.Build

interface XGIOperateCallback {
    fun onSuccess(data: Any?, flag: Int)
    fun onFail(data: Any?, errCode: Int, msg: String?)
}

object XGPushConfig {
    fun enableDebug(context: Context, debug: Boolean) {}
}

object XGPushManager {
    /**
     * Calls onSuccess at once on the caller's thread; TPNS registers over the network and answers
     * later.
     */
    fun registerPush(context: Context, callback: XGIOperateCallback) =
        callback.onSuccess("${Build.FINGERPRINT}/${context.packageName}".hashCode().toString(16), 0)
}
