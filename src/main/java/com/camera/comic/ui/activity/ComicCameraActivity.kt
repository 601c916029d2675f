/*
 * Runs a full-screen CameraX capture screen that shows a live preview, takes one photo into a
 * timestamped PNG file, may rewrite that file, and returns its path to the caller. Once the
 * preview view is laid out, its display id is recorded and startCamera binds preview, capture and
 * analysis use cases on the main thread. switchCamera and the flash toggle change state that the
 * next bind or the live ImageCapture reads. A shutter tap calls takePhoto, whose saved-file
 * callback moves to the UI thread, shows the result with Glide and hands the Uri to saveUriTo,
 * which sets the result and finishes. A single-thread executor, a display listener and an EventBus
 * subscription are created in initView and released in onDestroy.
 */
package com.camera.comic.ui.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.camera.comic.ui.base.BaseCameraActivity
import com.zs.camera.daisy.R

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.billing.util.DailyBillItem
import app.common.util.ClickBinder
import app.common.util.ExifRotator
import app.common.util.FileUtil
import app.common.util.PrefsStore
import app.common.util.SpUtil

class ComicCameraActivity : BaseCameraActivity() {
    /**
     * Rebuilt on every startCamera call; its surface provider is attached only after a successful
     * bind.
     */
    private var preview: Preview? = null

    /**
     * Created in initView and shut down in onDestroy; it delivers analyzer frames and the capture
     * callbacks, so those run off the main thread.
     */
    private lateinit var cameraExecutor: ExecutorService


    /**
     * Null until the first provider callback in startCamera. takePhoto throws
     * IllegalStateException if the shutter is pressed before then, while the flash toggle and
     * display listener skip it through ?..
     */
    private var imageCapture: ImageCapture? = null

    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Front camera by default; switchCamera flips it, and saveUriTo reads it to choose rotation
     * and mirroring.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until onPreviewLaidOut stores the preview's display id; the display listener reacts
     * only to that id.
     */
    private var displayId: Int = -1
    private val mDisplayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    /**
     * The observer fires on every assignment, even with an unchanged value, and swaps the icon:
     * the flash-off drawable shows while the mode is ON, the flash-on drawable otherwise. It looks
     * up the view each time, so the layout must exist before any assignment.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (new == ImageCapture.FLASH_MODE_ON) R.drawable.c_bqh_icon_flash_off else R.drawable.c_bqh_icon_flash_on)
    }

    /**
     * Computed once on first use: the FileUtil output dir path plus a subfolder named by the
     * app_name string.
     */
    val outputDirectory by lazy {
        FileUtil.getOutputDir().path + "/" + resources.getString(R.string.app_name)
    }

    /**
     * Set in the capture callback and then passed to Glide and saveUriTo; the !! there relies on
     * the assignment just above it.
     */
    var savedUri: Uri? = null
    /**
     * Read from the "isTake" extra; it decides whether saveUriTo registers the photo with the
     * media store and the scanner.
     */
    private var isTakeMode: Boolean = false
    override fun getLayoutResId() = R.layout.activity_comic_camera

    /**
     * The capture is asynchronous: this returns at once, and the outcome arrives in the callback
     * below on cameraExecutor.
     */
    fun takePhoto() {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // The camera_mirror preference defaults to true for the back camera and false for the
        // front, and the flag is its negation. By default the back image is therefore not reversed
        // and the front image is.
        val metadata = ImageCapture.Metadata().apply {
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                this.isReversedHorizontal =
                    !SpUtil.get().getBoolean("camera_mirror", true)
            } else {
                this.isReversedHorizontal =
                    !SpUtil.get().getBoolean("camera_mirror", false)
            }

        }
        // Create time-stamped output file to hold the image

        if (!File(outputDirectory).exists()) {
            // Creates any missing folders so the output file can be opened; the result of mkdirs
            // is not checked.
            File(outputDirectory).mkdirs()
        }
        // Two captures in the same millisecond would get the same name, and the later write would
        // replace the earlier file.
        val photoFile =
            File(
                outputDirectory,
                System.currentTimeMillis().toString() + ".png"
            )
        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {

                // A failed capture is only logged; the preview stays visible so the shutter can be
                // pressed again.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // When the saver reports no Uri, a file Uri for photoFile is used instead, so
                    // savedUri is non-null after this.
                    savedUri = if (output.savedUri == null) {
                        Uri.fromFile(photoFile)
                    } else {
                        output.savedUri
                    }

                    // The preview and controls are hidden and the captured image is shown before
                    // saveUriTo rewrites the file and finishes the activity.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility =
                            View.GONE
                        Glide.with(this@ComicCameraActivity).load(savedUri)
                            .into(findViewById<ImageView>(R.id.iv_take_image_show))
                        saveUriTo(savedUri!!)
                    }
                }
            })
    }

    /**
     * The toggle runs as a block passed to DailyBillItem.runFor. Setting flashMode updates the
     * icon through its observer, the live ImageCapture gets the new mode, and later rebinds read
     * flashMode in startCamera.
     */
    private fun onLightClicked(view: View) {
        DailyBillItem.runFor(this) {
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }
    /**
     * Called through post from initView so the PreviewView is attached and its display is
     * available. The id is stored before startCamera so the display listener can match rotation
     * changes.
     */
    private fun onPreviewLaidOut() {
        findViewById<PreviewView>(R.id.previewView).display.displayId
        displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
        startCamera()
    }

    override fun initView(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)
        isTakeMode = intent.getBooleanExtra("isTake", false)
        var type = intent.getIntExtra("type", 1)
        // The counter is stored under "comera_dialog_count" and grows by one per launch until it
        // reaches 10, then stays there.
        var dialogCount = PrefsStore.instance.getValue("comera_dialog_count", 0) as Int
        if (dialogCount<10){
            PrefsStore.instance.putValue("comera_dialog_count",dialogCount+1)

        }


        // Must exist before the posted onPreviewLaidOut runs startCamera, which hands it to the
        // analyzer, and before any capture.
        cameraExecutor = Executors.newSingleThreadExecutor()

        mDisplayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting delays the camera start until after the view's layout pass.
        findViewById<PreviewView>(R.id.previewView).post {
            onPreviewLaidOut()
        }
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            onLightClicked(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }

        val btnSwitchCamera = findViewById<ImageView>(R.id.tv_switch_camera)
        // Switching runs inside DailyBillItem.runFor like the flash toggle, while the shutter
        // below calls takePhoto directly.
        ClickBinder.bind(btnSwitchCamera) {
            DailyBillItem.runFor(this) {
                switchCamera()
            }
        }
        val takePicturebtn = findViewById<ImageView>(R.id.iv_take_picture)
        ClickBinder.bind(takePicturebtn) {
            takePhoto()
        }

    }

    /**
     * Releases what initView created: the executor (already queued tasks still run), the display
     * listener and the EventBus subscription. The use cases are bound to this lifecycle, so
     * CameraX unbinds them itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        mDisplayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayAdded(displayId: Int) {}
        // Only the display stored in displayId is handled. Its rotation becomes ImageCapture's
        // target rotation, so saved photos follow the device orientation. If the view lookup
        // yields null, the expression falls back to Unit.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
    /**
     * Each call fetches the process camera provider and, on the main executor, rebuilds all three
     * use cases with the display's current rotation and the current flashMode, then binds them for
     * cameraSelector. If the provider future fails, a toast is shown and nothing is bound.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {


        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // Real metrics include the system bars. For example, 1080x2340 gives a ratio of about
            // 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so the 16:9 constant is chosen.
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }

            val screenAspectRatio = computeAspectRatio(metrics.widthPixels, metrics.heightPixels)

            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

            // The local shadows the field so the rest of the block works with a non-null provider.
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                // Set initial target rotation, we will have to call this again if rotation changes
                // during the lifecycle of this use case
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            val analysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                       .build()

            val analyze = ImageAnalysis.Analyzer { image ->
                when (image.imageInfo.rotationDegrees) {

                    0 -> {
                    }
                    90 -> {
                    }
                    -90 -> {
                    }
                    else -> {
                    }
                }
                image.close()
            }

            // The analyzer receives frames on cameraExecutor. Its branches do nothing; each frame
            // is closed so that the next one is delivered.
            analysis.setAnalyzer(cameraExecutor, analyze)

            // Unbind use cases before rebinding
            cameraProvider.unbindAll()

            // If the bind fails, for example when no camera matches the selector, the error is
            // logged and nothing stays bound, because unbindAll already ran.
            try {
                // Bind use cases to camera
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview,imageCapture,analysis

                )


                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e(TAG, "Failed to bind use cases", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Any String posted on the default EventBus arrives here on the main thread. Only the literal
     * "111" closes the screen, and isFinishing prevents a second finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        if (fromMsg == "111") {
            if (!isFinishing) finish()
        }

    }


    /**
     * Resolves the file path through FileUtil, may decode and rewrite that file in place, then
     * sets RESULT_OK with the path under "imageUri" and finishes. Rewriting depends on the
     * upper-cased Build.MANUFACTURER and on API 29 or later. Two manufacturer strings skip it, a
     * third takes the EXIF branch below, and any other device, or any device below API 29, takes
     * the front-camera mirror branch.
     */
    private fun saveUriTo(uri: Uri) {
        val path = FileUtil.getRealPath(this, uri)
        if (!(Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            if (!(Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // For a back-camera photo, the EXIF orientation is applied to the pixels and
                    // the result is mirrored. For a front-camera photo, deRotation is 0 and the
                    // when below has no matching branch, so the file is left as captured.
                    var fileBitMap = BitmapFactory.decodeFile(path)
                    val deRotation = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        ExifRotator.readOrientation(path)
                    } else {
                        0
                    }
                    val rotatedBitmap = if (deRotation != 0) {
                        ExifRotator.rotate(fileBitMap, deRotation)
                    } else {
                        fileBitMap
                    }
                    when (cameraSelector) {
                        CameraSelector.DEFAULT_BACK_CAMERA -> {
                            val matrix = Matrix()
                            // Scaling x by -1 flips the image around the left edge; createBitmap
                            // shifts the result back into bounds, giving a left-right mirror of
                            // the same size.
                            matrix.postScale(-1f, 1f)
                            val mirroredBitmap = Bitmap.createBitmap(
                                rotatedBitmap,
                                0,
                                0,
                                rotatedBitmap.width,
                                rotatedBitmap.height,
                                matrix,
                                true
                            )
                            if (!(File(path).exists())) {

                                File(path).mkdirs()

                            }
                            // Overwrites the captured file at the same path, so the returned path
                            // now holds the rewritten image.
                            val f = File(path)
                            try {
                                FileOutputStream(f).use { fOut ->
                                    // The stream is flushed when compression reports success
                                    // and closed either way. Any exception during the write is
                                    // swallowed.
                                    if (mirroredBitmap.compress(
                                            Bitmap.CompressFormat.PNG,
                                            90, fOut
                                        )
                                    ) {
                                        fOut.flush()
                                    }
                                }
                            } catch (_: Exception) {
                            }
                        }
                    }


                } else if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                    // On this path only front-camera photos are rewritten: decoded, mirrored left
                    // to right and written back as PNG over the same file. Back-camera photos keep
                    // the captured pixels.
                    var fileBitMap = BitmapFactory.decodeFile(path)
                    val matrix = Matrix()
                    matrix.postScale(-1f, 1f)
                    val mirroredBitmap = Bitmap.createBitmap(
                        fileBitMap,
                        0,
                        0,
                        fileBitMap.width,
                        fileBitMap.height,
                        matrix,
                        true
                    )
                    if (!(File(path).exists())) {
                        File(path).mkdirs()
                    }
                    val f = File(path)
                    try {
                        FileOutputStream(f).use { fOut ->
                            if (mirroredBitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    90, fOut
                                )
                            ) {
                                fOut.flush()
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }

        // Outside take mode, the path is returned without touching the media store.
        if (!isTakeMode) {

            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        } else {
            // In take mode, the file is inserted into the external images table by its DATA path,
            // except for two manufacturer strings on API 29 and later. The scanner broadcast below
            // is sent on every device, and insert failures are ignored.
            if (!(Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (!(Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, path)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    try {
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (_: Exception) {
                    }
                }
            }
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    (Uri.parse("file://$path"))
                )
            )
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        }

        // The screen ends after every capture, so a new photo needs a new launch.
        finish()


    }

    /**
     * Flips between the default back and front cameras and rebinds through startCamera. The new
     * ImageCapture picks up the current flashMode, and saveUriTo reads the new selector for later
     * captures.
     */
    fun switchCamera() {
        cameraSelector = if (CameraSelector.DEFAULT_BACK_CAMERA == cameraSelector) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()

    }


    /**
     * Compares the long-to-short side ratio with 4:3 and 16:9 and picks the nearer one, with ties
     * going to 4:3; argument order does not matter. For example, 1440x1080 gives 1.333, exactly
     * 4:3.
     */
    private fun computeAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(height, width).toDouble() / min(height, width)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return WRATIO4X3
        }
        return WRATIO16X9
    }



    override fun onStopHook() {

    }

    /**
     * The two ratio constants alias CameraX's AspectRatio values that computeAspectRatio returns.
     */
    companion object {
        private const val TAG = "ComicCameraActivity"
        private const val WRATIO4X3 = AspectRatio.RATIO_4_3
        private const val WRATIO16X9 = AspectRatio.RATIO_16_9
    }
}
