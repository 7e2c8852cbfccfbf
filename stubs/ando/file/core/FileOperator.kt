// Stand-in for FileOperator (ando.file.core, not served): keeps the context and the debug flag.
package ando.file.core

import android.content.Context

object FileOperator {
    var context: Context? = null
    var isDebug = false
    fun init(context: Context, debug: Boolean) { this.context = context; isDebug = debug }
}
