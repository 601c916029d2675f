/*
 * ImageCompressor.setCallback maps these onto CompressListener: first onStart, then onSuccess or
 * onError.
 */
package compose.core.core

import java.io.File

interface ComposeCallback {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}
