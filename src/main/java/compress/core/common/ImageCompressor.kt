package compress.core.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import compose.core.core.ComposeCallback
import java.io.File
import java.io.IOException
import kotlin.math.max

/**
 * Shrinks a picture before it is sent: its longer side is brought down to MAX_SIDE and a JPEG copy
 * is written into the cache folder; each level lowers the JPEG quality by ten. ImageComposer
 * (compose.core.core) is this class, with setStyle for the level and a ComposeCallback.
 */
class ImageCompressor private constructor(private val context: Context, private val source: File?) {
    /**
     * Quality is 100 minus ten per level, kept within 10..100: level 1 gives 90, level 9 or more
     * gives 10, zero or below gives 100.
     */
    private var level = 1
    private var listener: CompressListener? = null

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setStyle(style: Int) = setLevel(style)

    fun setCallback(callback: ComposeCallback) {
        listener = object : CompressListener {
            override fun onStart() = callback.onStart()
            override fun onCompressed(file: File?) = callback.onSuccess(file)
            override fun onError(e: Throwable?) = callback.onError(e)
        }
    }

    fun start() {
        // With no callback set this does nothing, not even onStart.
        listener?.let { start(it) }
    }

    fun start(listener: CompressListener) {
        listener.onStart()
        // Only exceptions from compress reach onError; one thrown by a listener method goes to the
        // caller.
        val file = try {
            compress()
        } catch (e: Exception) {
            listener.onError(e)
            return
        }
        listener.onCompressed(file)
    }

    private fun compress(): File {
        val bytes = source?.takeIf { it.isFile }?.readBytes() ?: throw IOException("No picture at $source")
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Not a picture: $source")
        // For a 2560x1920 picture the scale is 0.5, giving 1280x960; pictures already within 1280
        // keep their size.
        val scale = MAX_SIDE.toFloat() / max(bitmap.width, bitmap.height)
        val scaled = if (scale < 1) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        val file = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, (100 - level * 10).coerceIn(10, 100), it) }
        return file
    }

    companion object {
        private const val MAX_SIDE = 1280

        fun load(context: Context, file: File?) = ImageCompressor(context, file)

        fun create(context: Context, path: String?) = ImageCompressor(context, path?.let { File(it) })
    }
}
