/*
 * Bridges page JavaScript in the WebView to native upload, download and speech recognition. The
 * constructor routes UploadUtil and DownloadUtil callbacks back to the page by formatting string
 * resources into script calls run in wv, keyed by the caller's id. Each exposed method first asks
 * MainActivity for permissions and reports a denial to the page before doing the work;
 * uploadFileGranted checks the picked files before handing them to UploadUtil. The activity must
 * be a MainActivity, since every method casts it.
 */
package com.zenreren.wisecampus.h5_interface

import android.Manifest
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.zenreren.wisecampus.R
import com.zenreren.wisecampus.ui.MainActivity
import com.zenreren.wisecampus.util.DownloadUtil
import com.zenreren.wisecampus.util.UploadUtil
import com.ralrato.ZenrerenSpeechRecognitionManager
import com.ralrato.listener.OnZenrerenSpeechRecognitionListener
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject.quote

class Net(val activity: AppCompatActivity, val wv: WebView) {

    /**
     * Listeners are set on UploadUtil and DownloadUtil when the bridge is built, so their results
     * reach this wv.
     */
    init {
        UploadUtil.setUploadListener(object : UploadUtil.UploadListener{
            override fun onSuccess(id: Int, response: String) {
                // quote turns the response into a JSON string literal, so its quotes and newlines
                // cannot break the script call.
                wv.evaluateJavascript(activity.getString(R.string.h5_on_upload_success, id, quote(response)), null)
            }

            override fun onError(id: Int, type: String) {
                wv.evaluateJavascript(activity.getString(R.string.h5_on_upload_error, id, type), null)
            }

            override fun onProgress(id: Int, progress: Int) {
                wv.evaluateJavascript(activity.getString(R.string.h5_on_upload_progress, id, progress), null)
            }
        })
        DownloadUtil.setDownloadListener(object : DownloadUtil.DownloadListener{
            override fun onSuccess(id: Int, path: String) {
                wv.evaluateJavascript(activity.getString(R.string.h5_on_down_success, id, quote(path)), null)
            }

            override fun onError(id: Int, type: String) {
                wv.evaluateJavascript(activity.getString(R.string.h5_on_down_error, id, type), null)
            }

            override fun onProgress(id: Int, progress: Int) {
                wv.evaluateJavascript(activity.getString(R.string.h5_on_down_progress, id, progress), null)
            }
        })
    }

    /**
     * The page gives limit in megabytes and count as the most files allowed; results come back
     * through the upload callbacks for the same id.
     */
    @JavascriptInterface
    fun uploadFile(id: Int, url: String, fileTypes: Array<String>, limit: Int, header: String, count: Int){
        (activity as MainActivity).requestPermissions({
            //获取权限失败、取消获取
            wv.evaluateJavascript(activity.getString(R.string.h5_on_upload_error, id, "noSelect"), null)
        }, {
            // Runs only once both storage permissions are granted.
            uploadFileGranted(count, wv, activity, id, url, fileTypes, limit, header)
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Logged at once, before the permission result is known.
        LogUtils.d("H5网络 上传：$id $url ${fileTypes.contentToString()} $limit $count")
    }
    @JavascriptInterface
    fun downloadFile(id: Int, url: String, fileName: String){
        // 调用h5接口，下载指定网址的指定文件名文件
        // 传入 原网址、文件名
        // 传出 文件地址
        (activity as MainActivity).requestPermissions({
            //获取权限失败、取消获取
            wv.evaluateJavascript(activity.getString(R.string.h5_on_down_error, id, "noPermission"), null)
        },{
            // The saved file's path reaches the page through the download listener's onSuccess.
            DownloadUtil.downloadFile(activity, id, url, fileName)
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        LogUtils.d("H5网络 下载：$id $url $fileName")
    }

    @JavascriptInterface
    fun startSpeechRecognition(){
        // Read before the request, so it records whether the permission was already held before
        // any dialog.
        val permissionGranted = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)
        (activity as MainActivity).requestPermissions({
            //获取权限失败、取消获取
            ToastUtils.showShort("获取权限失败，将无法进行语音操作哦")
        },{
            //如果正在录音，则取消
            ZenrerenSpeechRecognitionManager.getInstance(activity)
                .stopSpeechRecognition(false)
            // When the permission is granted in this same call, the method stops after cancelling
            // and does not start.
            if (!permissionGranted){  //第一次获取权限，此次不动作，等待用户第二次请求
                return@requestPermissions
            }
            // The page animation starts before recognition, so the page shows it is listening
            // while setup runs.
            wv.evaluateJavascript(activity.getString(R.string.h5_on_start_recognition_anima), null)
            ZenrerenSpeechRecognitionManager.getInstance(activity)
                .startSpeechRecognition(1,object: OnZenrerenSpeechRecognitionListener{
                    override fun onSpeechRecognitionStart() {
                        // 开始录音
                    }

                    override fun onSpeechRecogniting(vadStatus: Int, soundIntensity: Int) {
                        //录音中
                    }
                    override fun onSpeechRecognitionEnd(recognitionSentence: String, url: String) {
                        //识别结束：语音文本、音频url
                        wv.evaluateJavascript(activity.getString(R.string.h5_on_recognition_result, quote(recognitionSentence)), null)
                    }

                    override fun onSpeechRecognitionError(errorMsg: String) {
                        //出错：错误信息
                        wv.evaluateJavascript(activity.getString(R.string.h5_on_recognition_error, quote(errorMsg)), null)
                    }
                })
        }, Manifest.permission.RECORD_AUDIO)
    }
    @JavascriptInterface
    fun stopSpeechRecognition(flag: Int){
        // A flag of 0 or more passes true and a negative flag, such as -1, passes false.
        ZenrerenSpeechRecognitionManager.getInstance(activity)
            .stopSpeechRecognition(flag >= 0)
    }
}

/**
 * Picks files with multi-select only when count is above 1, then checks the selection before
 * uploading.
 */
fun uploadFileGranted(count: Int, wv: WebView, activity: AppCompatActivity, id: Int, url: String, fileTypes: Array<String>, limit: Int, header: String) {
    (activity as MainActivity).pickFiles(fileTypes, count > 1) { uris ->
        val files = uris.mapNotNull { UriUtils.uri2File(it) }
        // Checks run in order, so an empty selection reports noSelect even if other limits would
        // fail; URIs that uri2File cannot turn into files are dropped first.
        val error = when {
            files.isEmpty() -> "noSelect"
            files.size > count -> "overCount"
            // The limit is in megabytes: with limit 5 the cap is 5 × 1024 × 1024 = 5242880 bytes,
            // and a file of 5242881 bytes gives overLimit.
            files.any { it.length() > limit * 1024L * 1024 } -> "overLimit"
            else -> return@pickFiles UploadUtil.uploadFile(id, url, files, header)
        }
        // Reached only on an error, since the valid case returns from the lambda after starting
        // the upload.
        wv.evaluateJavascript(activity.getString(R.string.h5_on_upload_error, id, error), null)
    }
}
