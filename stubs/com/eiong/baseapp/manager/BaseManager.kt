// Stand-in for BaseManager (com.eiong.baseapp, not served): keeps the app's settings.
package com.eiong.baseapp.manager

interface ILoadingAdapter

object BaseManager {
    val settings = HashMap<String, Any>()
    fun setLogEncryption(key: String) = apply { settings["logEncryption"] = key }
    fun setAdaptScreenValue_2(value: Int) = apply { settings["adaptScreenValue"] = value }
    fun setOpenAdaptScreen_2(open: Boolean) = apply { settings["openAdaptScreen"] = open }
    fun setLoadingAdapter(adapter: ILoadingAdapter) = apply { settings["loadingAdapter"] = adapter }
}
