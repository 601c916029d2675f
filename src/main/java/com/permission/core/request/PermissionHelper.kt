/*
 * Requests the given permissions through RxPermissions on the activity and maps each reply to a
 * Result. One Result is emitted per permission, saying whether it was granted and whether a
 * rationale should be shown.
 */
package com.permission.core.request

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

/** RxPermissions under the name the picker uses, reporting `shouldShowRationale`. */
class PermissionHelper(private val activity: FragmentActivity) {
    class Result(val name: String, val granted: Boolean, val shouldShowRationale: Boolean)

    fun requestEach(vararg permissions: String): Observable<Result> = RxPermissions(activity).requestEach(*permissions)
        .map { Result(it.name, it.granted, it.shouldShowRequestPermissionRationale) }
}
