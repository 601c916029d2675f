/*
 * ImageCompressor calls onStart, then exactly one of onCompressed or onError.
 */
package compress.core.common

import java.io.File

interface CompressListener {
    fun onStart()
    fun onCompressed(file: File?)
    fun onError(e: Throwable?)
}
