package lib.service.core.core.task

import app.cartoon.core.common.api.CartoonApi
import app.cartoon.core.common.api.CartoonCallback

/** CartoonCallback under the live-photo screen's names. */
interface UploadCallback : CartoonCallback {
    fun success(clip: String?)

    /**
     * The screen implements only success and error; the result arrives as a Base64 clip string.
     */
    override fun onSuccess(result: String?) = success(result)
}

/** The live-photo screen's name for CartoonApi.generate: the result is a clip (Base64). */
class UploadTask {
    /**
     * A new CartoonApi for every submit; the arguments pass through unchanged.
     */
    fun submit(
        type: Int,
        image: String?,
        imageOne: String?,
        style: String?,
        targetAge: Int,
        extra: String?,
        callback: UploadCallback,
    ) = CartoonApi().generate(type, image, imageOne, style, targetAge, extra, callback)
}

/**
 * BillEntity here is only another name for LoadingDialog.
 */
typealias BillEntity = app.ui.module.common.dialog.LoadingDialog
