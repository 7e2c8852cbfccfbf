// Stand-in for MMKV (its AAR holds only .so files), on SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV(private val prefs: SharedPreferences) {
    fun decodeBool(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).commit()

    companion object {
        lateinit var default: MMKV
        fun initialize(context: Context) { default = MMKV(context.getSharedPreferences("mmkv", 0)) }
        fun defaultMMKV() = default
    }
}
