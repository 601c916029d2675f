// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions for RxJava 2, not served by Maven
// Central): the called members only. It really asks Android through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

data class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean = false)

class RxPermissions private constructor(private val activity: () -> FragmentActivity, private val manager: () -> FragmentManager) {
    constructor(activity: FragmentActivity) : this({ activity }, { activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() }, { fragment.childFragmentManager })

    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    /** One result per permission; those already held are reported without asking. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val held = permissions.filter { isGranted(it) }.map { Permission(it, true) }
        val asked = permissions.filterNot { isGranted(it) }
        if (asked.isEmpty()) return@defer Observable.fromIterable(held)
        val fragment = RequestFragment()
        manager().beginTransaction().add(fragment, "RxPermissions").commitNow()
        fragment.requestPermissions(asked.toTypedArray(), 42)
        // Held permissions are emitted first and the asked ones follow in answer order; the
        // library emits one result per permission in the order the permissions were passed.
        Observable.fromIterable(held).concatWith(fragment.results)
    }

    /** One result for all: granted when each is, with a rationale when any has one. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().toObservable().map { all ->
            Permission(all.joinToString { it.name }, all.all { it.granted }, all.any { it.shouldShowRequestPermissionRationale })
        }

    class RequestFragment : Fragment() {
        val results: PublishSubject<Permission> = PublishSubject.create()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            permissions.forEachIndexed { i, name ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                results.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
            }
            results.onComplete()
            // This stub removes its fragment after each answer; the library keeps one headless
            // fragment under this tag and reuses it.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
