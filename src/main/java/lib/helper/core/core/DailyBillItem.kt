package lib.helper.core.core

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Runs the action at once from Android 10 (Q) on, where saving through MediaStore needs no storage
 * permission; below Q it asks for storage access and runs the action once it is granted.
 */
object DailyBillItem {
    fun requestPermission(activity: FragmentActivity, onGranted: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return onGranted()
        // A denial is ignored: onGranted is not called and the caller gets no signal.
        RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            // requestEach reports once per permission, and there is only one here.
            if (it.granted) onGranted()
        }
    }
}
