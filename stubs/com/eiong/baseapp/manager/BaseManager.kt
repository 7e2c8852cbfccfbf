// Stand-in for BaseManager (com.eiong.baseapp, not served): takes the app's settings; nothing here reads them.
package com.eiong.baseapp.manager

interface ILoadingAdapter

object BaseManager {
    fun setLogEncryption(key: String) = this
    fun setAdaptScreenValue_2(value: Int) = this
    fun setOpenAdaptScreen_2(open: Boolean) = this
    fun setLoadingAdapter(adapter: ILoadingAdapter) = this
}
