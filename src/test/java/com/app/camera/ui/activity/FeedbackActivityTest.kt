/*
 * Drives FeedbackActivity through its views under Robolectric, with Koin and AppServer running.
 * Bad input only raises a toast, and the hotline dialog copies its number to the clipboard. Good
 * feedback finishes the screen and is then read back from the server's feedback endpoint. A second
 * test calls the phone validation directly.
 */
package com.app.camera.ui.activity

import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import app.di.appModule
import appserver.AppServer
import com.zs.camera.daisy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackActivityTest {

    @Before
    fun start() {
        AppServer.ensureStarted()
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appModule())
        }
    }

    @After
    fun stop() = stopKoin()

    /**
     * Sets both fields, taps commit and runs the main looper, so the toast or the request has
     * started before the caller checks.
     */
    private fun FeedbackActivity.submit(content: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(content)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun refusesBadInputCopiesHotlineAndSendsGoodFeedbackToTheServer() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Ten digits fail the phone check. Whitespace-only content fails the empty check, and the
        // screen stays open.
        activity.submit("拍照很好用", "1381234567")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        activity.submit("   ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // tv_lxkf opens a dialog whose copy button puts the number on the clipboard.
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_qq).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)

        // nanoTime makes the text unique, so finding it in the server's stored feedback proves
        // that this run's request arrived.
        val content = "保存按钮不明显 " + System.nanoTime()
        // rb_qt selects the feedback type that is sent as 99.
        activity.findViewById<RadioButton>(R.id.rb_qt).isChecked = true
        activity.submit(content, "13812345678")
        // Polls up to 200 rounds of 50 ms, about 10 s, for the screen to finish after the server
        // answers.
        repeat(200) {
            if (activity.isFinishing) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        val kept = URL("http://127.0.0.1:18733/api/feedback").readText()
        assertTrue(kept.contains(content) && kept.contains("\"feedbackType\":99"))
    }

    @Test
    fun phoneMustBeElevenDigitsStartingWith13To19() {
        // Built without a lifecycle, since isValidPhone uses no views. A valid number has eleven
        // digits and starts with 1, then a digit from 3 to 9.
        val activity = FeedbackActivity()
        assertTrue(activity.isValidPhone("13812345678"))
        assertTrue(activity.isValidPhone("19900000000"))
        assertFalse(activity.isValidPhone("12812345678"))
        assertFalse(activity.isValidPhone("1381234567"))
        assertFalse(activity.isValidPhone("138123456789"))
        assertFalse(activity.isValidPhone("1381234567a"))
        assertFalse(activity.isValidPhone(""))
    }
}
