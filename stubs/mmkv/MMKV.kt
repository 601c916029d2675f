// Stand-in for MMKV (com.tencent:mmkv; served only with Android native libraries, which do not load
// on a JVM): the called member only. The app keeps its settings in SharedPreferences (SpHelper).
package com.tencent.mmkv

import android.content.Context
import java.io.File

/**
 * Only creates the folder and returns its path; the real MMKV also loads its native library here.
 */
class MMKV {
    companion object {
        @JvmStatic
        fun initialize(context: Context): String = File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath
    }
}
