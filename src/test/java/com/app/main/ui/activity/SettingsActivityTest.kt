/*
 * Opens SettingsActivity under Robolectric with Koin and AppServer running, giving the package a
 * chosen versionName. The update row must offer an UpdateDialog only when the server has a newer
 * version. Deleting the account must take two confirm dialogs and then, after a 3 s delay, clear
 * stored preferences and consent and finish the screen.
 */
package com.app.main.ui.activity

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import app.base.util.ActivityTracker
import app.common.util.helper.SpHelper
import app.consent.AgreementEntity
import app.di.appModule
import appserver.AppServer
import com.zs.camera.daisy.R
import common.widget.core.dialog.AccountDialog
import common.widget.core.dialog.UpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {
    /**
     * Read anew on each use, because Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppServer.ensureStarted()
        stopKoin()
        startKoin {
            androidContext(app)
            modules(appModule())
        }
    }

    @After
    fun stop() = stopKoin()

    /**
     * The version name must be set on the package info before the activity is built, so the screen
     * reads the chosen value.
     */
    private fun openSettings(versionName: String): SettingsActivity {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = versionName
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    /**
     * Runs the main looper and checks done up to 200 times with 50 ms sleeps, about 10 s. Fails if
     * the condition never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun updateCheckComparesWithTheServersVersion() {
        // The stand-in's config holds version 1.0.1.
        openSettings("1.0.0").findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Clears the recorded dialogs, so the null check below shows that no dialog opened for an
        // equal version.
        ShadowDialog.reset()
        openSettings("1.0.1").findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun deleteAccountTakesTwoConfirmsThenClearsStateAndClosesScreens() {
        // Seeds the state that the deletion must clear.
        SpHelper.put("permission", 5L)
        SpHelper.put("person_p", true)
        AgreementEntity.consent.setAgreed(true)
        val activity = openSettings("1.0.0")
        // Registers the activity as resumed with ActivityTracker, so closing the screens reaches
        // it.
        ActivityTracker.instance.onResumed(activity)

        activity.findViewById<View>(R.id.rl_delete).performClick()
        val notice = ShadowDialog.getLatestDialog() as AccountDialog
        notice.findViewById<View>(R.id.tv_sure).performClick()
        val confirm: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(confirm is AccountDialog && confirm !== notice && confirm.isShowing)
        confirm.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Right after the second confirm only the toast has appeared. Stored state stays unchanged
        // until the delay passes.
        assertTrue(SpHelper.getBoolean("person_p"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // If the key were removed, the default of -1 would come back, so 0 shows the value is
        // written as 0.
        assertEquals(0L, SpHelper.get().getLong("permission", -1))
        assertFalse(SpHelper.getBoolean("person_p"))
        assertFalse(AgreementEntity.consent.isAgreed)
        assertTrue(activity.isFinishing)
    }
}
