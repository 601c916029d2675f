/*
 * Shows a popup asking the user to confirm deleting a bill, after filling a banner container in
 * its layout. Cancel only closes the popup. Delete first calls the listener registered through
 * setOnDeleteClickListener, if there is one, and then closes it. Callers must register the
 * listener before the user taps delete, or the tap only closes the popup.
 */
package app.ui.module.common.bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.zs.camera.daisy.R
import app.helper.module.common.DailyBillItem
import app.base.module.common.BasePopup

class DeleteBillPopup(private val activity: Activity) : BasePopup(activity) {

    override val layoutId: Int
        get() = R.layout.popup_delete_bill

    override fun getPopupHeightRatio(): Float {
        return 0.8f
    }

    override fun onViewCreated() {
        val flContainer: FrameLayout = findViewById(R.id.fl_debill_container)
        DailyBillItem.showBanner(activity, flContainer, 1)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // With no listener set, the call is skipped, but dismiss still runs, so the popup
            // closes without deleting anything.
            deleteListener?.delete()
            dismiss()
        }
    }

    /**
     * Both animation hooks return null, so this popup supplies no show or dismiss animation
     * objects to BasePopup.
     */
    override fun onCreateShowAnimation() = null

    override fun onCreateDismissAnimation() = null

    private var deleteListener: OnDeleteClickListener? = null

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        this.deleteListener = listener
    }

    interface OnDeleteClickListener {
        fun delete()
    }
}
