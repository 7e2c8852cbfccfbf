// Stand-in for FileOperator (ando.file.core, not served): nothing here uses what it is given.
package ando.file.core

import android.content.Context

object FileOperator {
    fun init(context: Context, debug: Boolean) {}
}
