/*
 * Drives each of the app's dialogs under Robolectric by showing it, reading its texts and tapping
 * its buttons. Callbacks are recorded in calls, so each test can check which buttons call back,
 * whether a callback came while the dialog was still showing, and that the dialog closes. tap
 * idles the main looper after each click, so work posted by the click, such as dismissal, has run
 * before the checks.
 */
package app.ui.dialog

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.ui.core.core.dialog.PermissionLostDialog
import com.app.ui.widget.wheel.picker.WheelView
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * calls list.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.app.Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun permissionLostSureOpensThisAppsDetailsAndCancelOnlyCloses() {
        // Type 2 gives the storage wording. Its sure button must open this app's details page in
        // system settings and dismiss the dialog.
        val dialog = PermissionLostDialog(activity, 2).apply { show() }
        assertEquals("无法使用存储权限", dialog.text(R.id.tv_lose_permissions_title))
        assertTrue(dialog.text(R.id.tv_lose_permissions_details).contains("【存储】"))
        dialog.tap(R.id.tv_lose_permissions_sure)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.data.toString())
        assertFalse(dialog.isShowing)

        // A type without wording of its own falls back to a general title. Cancel closes the
        // dialog without starting any activity.
        val other = PermissionLostDialog(activity, 9).apply { show() }
        assertEquals("权限不可用", other.text(R.id.tv_lose_permissions_title))
        other.tap(R.id.tv_lose_permissions_cancel)
        assertFalse(other.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun permissionTipConfirmCallsBackThenClosesQuitOnlyCloses() {
        val dialog = PermissionTipDialog(activity, 1)
        dialog.setCallbackValue(object : PermissionTipDialog.Callback {
            // Recording isShowing inside the callback shows whether it runs before the dialog is
            // dismissed.
            override fun onConfirm() { calls += "confirm:" + dialog.isShowing }
        })
        dialog.show()
        assertEquals("无法使用相机", dialog.text(R.id.permission_tip_wm_title))
        // Here bt_cancle is the confirming button: it calls back once, while the dialog still
        // shows, and then closes it.
        dialog.tap(R.id.bt_cancle)
        assertEquals(listOf("confirm:true"), calls)
        assertFalse(dialog.isShowing)
        dialog.show()
        // bt_quit closes the dialog without calling back, so calls still holds one entry.
        dialog.tap(R.id.bt_quit)
        assertEquals(1, calls.size)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun permissionDialogWordingByTypeAndOnlyQuitCallsBack() {
        val dialog = PermissionDialog(activity, 2)
        dialog.onClickListener = object : PermissionDialog.BillEntity {
            override fun onClick() { calls += "quit" }
        }
        dialog.show()
        // For type 2 the content text starts with the app's name.
        assertTrue(dialog.text(R.id.tv_content).startsWith(activity.getString(R.string.app_name)))
        // Unlike in the tip dialog, bt_cancle here does not call back. Only bt_quit calls back,
        // and it also closes the dialog.
        dialog.tap(R.id.bt_cancle)
        assertTrue(calls.isEmpty())
        dialog.show()
        dialog.tap(R.id.bt_quit)
        assertEquals(listOf("quit"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun ageSelectReportsFiveUntilTheWheelSelectsAnother() {
        val dialog = AgeSelectDialog(activity)
        dialog.callback = object : AgeSelectDialog.Callback {
            override fun onAgeSelected(age: Int) { calls += "$age" }
        }
        dialog.show()
        // Setting position 1 from code still leaves 5 as the reported age. Only the click on the
        // wheel item below changes it, and the second confirm then reports 70.
        dialog.selectPosition(1)
        dialog.tap(R.id.tv_age_select_sure)
        dialog.show()
        // The wheel's first child holds the item views. Clicking the view at index 1 selects it as
        // a user's tap would.
        val wheel = dialog.findViewById<WheelView>(R.id.scroll_age_select_age)
        (wheel.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        dialog.tap(R.id.tv_age_select_sure)
        assertEquals(listOf("5", "70"), calls)
    }

    @Test
    fun cancelAccountWordingByTypeAndSureCallsBackBeforeClosing() {
        // Type 1 has the confirm wording. Sure calls back while the dialog still shows, then
        // closes it.
        val first = CancelAccountDialog(activity, 1)
        first.setOnClickListen(object : CancelAccountDialog.BillEntity {
            override fun onClick() { calls += "sure:" + first.isShowing }
        })
        first.show()
        assertEquals("确认注销", first.text(R.id.tv_title))
        assertEquals("确定", first.text(R.id.tv_sure))
        first.tap(R.id.tv_sure)
        assertEquals(listOf("sure:true"), calls)
        assertFalse(first.isShowing)

        // Type 0 changes the title and the button text. Cancel closes the dialog without calling
        // back.
        val second = CancelAccountDialog(activity, 0).apply { show() }
        assertEquals("注销提示", second.text(R.id.tv_title))
        assertEquals("注销", second.text(R.id.tv_sure))
        second.tap(R.id.tv_cancel)
        assertFalse(second.isShowing)
        assertEquals(1, calls.size)
    }

    @Test
    fun saveResultTypeOneSetsTextsAndCallsBackOtherTypesOnlyClose() {
        // Only type 1 fills in the saved texts and calls back when sure is tapped.
        val saved = SaveResultDialog(activity, 1)
        saved.callback = object : SaveResultDialog.Callback {
            override fun onConfirm() { calls += "saved" }
        }
        saved.show()
        assertEquals("保存成功", saved.text(R.id.tv_title))
        assertEquals("已成功保存至相册", saved.text(R.id.tv_content))
        saved.tap(R.id.tv_rxrh_tip_sure)
        assertFalse(saved.isShowing)

        // The default type shows the plain title. Its sure button only closes the dialog, even
        // with the same callback set.
        val plain = SaveResultDialog(activity)
        plain.callback = saved.callback
        plain.show()
        assertEquals("提示", plain.text(R.id.tv_title))
        plain.tap(R.id.tv_rxrh_tip_sure)
        assertEquals(listOf("saved"), calls)
    }
}
