package app.common.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import app.base.util.appContext
import java.io.File

/** File, bitmap and gallery helpers (GalleryUtil is this one). */
object FileUtil {
    /**
     * Falls back to internal storage when external storage is unavailable.
     */
    fun getOutputDir(): File =
        appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: appContext.filesDir

    /** A picked picture is named by a path or a file:// address. */
    fun toPath(imageUri: String?): String? = imageUri?.let { Uri.parse(it).takeIf { u -> u.scheme == "file" }?.path ?: it }

    fun toFile(imageUri: String?) = File(toPath(imageUri) ?: "")

    /**
     * A null address, a missing file or a folder gives null rather than an exception.
     */
    fun readFile(path: String?): ByteArray? = toPath(path)?.let { File(it) }?.takeIf { it.isFile }?.readBytes()

    fun toBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** Writes a JPEG under the output folder and gives its path. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String {
        val file = File(getOutputDir(), "IMG_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun saveToFile(bytes: ByteArray?): File? = bytes?.let {
        File(appContext.cacheDir, "VID_${System.currentTimeMillis()}.mp4").apply { writeBytes(it) }
    }

    /** Registers the file in the gallery; false when the gallery refuses it. */
    fun insertImage(context: Context, path: String): Boolean {
        // A path ending in .mp4 is filed as a video; any other path is filed as a JPEG image.
        val video = path.endsWith(".mp4")
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
        }
        val table = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return try {
            // A null row from the resolver returns false before any bytes are copied.
            val uri = context.contentResolver.insert(table, values) ?: return false
            context.contentResolver.openOutputStream(uri)!!.use { File(path).inputStream().copyTo(it) }
            true
        } catch (e: Exception) {
            // Any failure while inserting or copying is reported as false.
            false
        }
    }

    fun getRealPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}

object ExifRotator {
    /**
     * Maps the EXIF orientation to degrees for rotate; mirrored and unknown orientations give 0.
     * The path must not be null.
     */
    fun readOrientation(path: String?): Int = when (ExifInterface(path!!).getAttributeInt(
        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    /**
     * Returns a new bitmap turned by the given degrees, so 90 turns a 400×300 picture into
     * 300×400; filtering smooths the result.
     */
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
        Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
