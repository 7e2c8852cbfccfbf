// Stand-in for MMKV (its AAR holds only .so files), on SharedPreferences.
package com.tencent.mmkv

import android.content.*

object MMKV {
    private lateinit var prefs: SharedPreferences

    // Returns nothing here; MMKV.initialize returns its root directory.
    fun initialize(context: Context) { prefs = context.getSharedPreferences("mmkv", 0) }
    fun defaultMMKV() = this
    fun decodeBool(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).commit()
}
