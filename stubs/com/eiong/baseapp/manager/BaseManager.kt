// Stand-in for BaseManager (com.eiong.baseapp, not served): keeps the settings, hands the loading adapter on.
package com.eiong.baseapp.manager

import android.app.Activity

interface ILoadingAdapter {
    fun showLoading(activity: Activity)
    fun hideLoading(activity: Activity)
}

object BaseManager {
    val settings = HashMap<String, Any>()
    var loadingAdapter: ILoadingAdapter? = null; private set

    fun setLogEncryption(key: String) = apply { settings["logEncryption"] = key }
    fun setAdaptScreenValue_2(value: Int) = apply { settings["adaptScreenValue"] = value }
    fun setOpenAdaptScreen_2(open: Boolean) = apply { settings["openAdaptScreen"] = open }
    fun setLoadingAdapter(adapter: ILoadingAdapter) = apply { loadingAdapter = adapter }
}
