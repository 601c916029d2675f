package lib.helper.core.core

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/** Asks for storage access and runs the action once it is granted. */
object DailyBillItem {
    fun requestPermission(activity: FragmentActivity, onGranted: () -> Unit) {
        RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it.granted) onGranted()
        }
    }
}
