/*
 * Robolectric tests of the launch flow. MainApplication starts analytics only when consent is
 * stored. On first run the splash shows a consent dialog: agree stores consent, starts analytics
 * and opens MainActivity three seconds later, while disagree finishes the splash and opens
 * nothing. Later runs skip the dialog, and destroying the splash early cancels the delayed start.
 * The tests share static state (the BillEntity consent flag, the UMConfigure initialized field and
 * AgreementStore), so each one sets what it relies on before launching.
 */
package com.cynovia.main.ui.splash

import android.os.Looper
import android.view.View
import app.agreement.data.prefs.BillEntity
import app.common.util.AgreementStore
import com.camera.app.main.MainApplication
import com.umeng.commonsdk.UMConfigure
import com.zennonia.jhtsz.asfxdz.MainActivity
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import appserver.AppServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Asserts that the splash opens the main screen 3 s (less the few ms that setup took) later. */
    private fun assertOpensMainAfterThreeSeconds(splash: SplashActivity) {
        // The main looper is paused, so posted work runs only as the test advances its clock:
        // nothing may start by 2900 ms, and MainActivity must start within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** The analytics stand-in is static across tests: start from "not started". */
    private fun resetAnalytics() =
        UMConfigure::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)

    @Test
    fun applicationStartsAnalyticsOnlyWithConsent() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        for (agreed in listOf(false, true)) {
            BillEntity.setAgreed(agreed)
            resetAnalytics()
            // The application has already started Koin, and starting it again without stopping it
            // throws, so each pass stops it before calling onCreate again.
            stopKoin()
            app.onCreate()
            assertEquals(agreed, UMConfigure.initialized)
        }
    }

    @Test
    fun firstRunAcceptStoresConsentStartsAnalyticsAndOpensMain() {
        // MainApplication started Koin and stored the channel before the splash
        assertNotNull(GlobalContext.getOrNull())
        assertEquals("official", AgreementStore.getString("cpt_chl"))
        resetAnalytics()
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Showing the dialog must not initialize analytics on its own; only the agree click does.
        assertFalse(UMConfigure.initialized)
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(BillEntity.isAgreed())
        assertTrue(UMConfigure.initialized)
        assertOpensMainAfterThreeSeconds(splash)
    }

    @Test
    fun firstRunLinksOpenTheAgreementsAndRejectCloses() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_privacy_agreement).performClick()
        val web = shadowOf(splash).nextStartedActivity
        assertEquals("com.client.ui.web.browser.WebActivity", web.component?.className)
        // The url extra carries the store key name rather than an address.
        assertEquals("privacy_agreement", web.getStringExtra("url"))
        dialog.findViewById<View>(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(BillEntity.isAgreed())
        // Five seconds covers the three-second delay, so finding no started MainActivity means
        // none was started after the reject.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterRunOpensMainWithoutDialog() {
        BillEntity.setAgreed(true)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertOpensMainAfterThreeSeconds(splash)
    }

    @Test
    fun splashClosedWithinThreeSecondsOpensNothing() {
        BillEntity.setAgreed(true)
        // Destroying the splash straight after setup must drop the pending three-second start.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun agreementLinksComeFromTheServer() {
        AppServer.ensureStarted()
        launch()
        val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")
        val deadline = System.currentTimeMillis() + 10_000
        // The links arrive asynchronously from the local server, so this polls in real time, for
        // up to 10 s, until the last key is present.
        while (AgreementStore.getString(keys.last()) == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // Each key maps to a page type (privacy 1, user 2, SDK list 7, detailed list 8), and its
        // stored link must end with that type's page path.
        keys.zip(listOf(1, 2, 7, 8)).forEach { (key, type) ->
            assertTrue(AgreementStore.getString(key)!!.endsWith("/api/agreement/page/$type"))
        }
    }

    @Test
    fun baiduChannelStoresFixedLinks() {
        val context = RuntimeEnvironment.getApplication()
        // Setting the UMENG_CHANNEL metadata before launch makes the splash run with the baidu
        // channel, whose links are fixed values rather than server ones.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", "baidu")
        launch()
        assertEquals(
            "https://h5.agreements.example/protocol-config/cjxj/498eea22dbe54d9a97089859cb5f48b3.html",
            AgreementStore.getString("privacy_agreement"),
        )
        assertTrue(AgreementStore.getString("detailed_list_agreement")!!.startsWith("https://h5.agreements.example/"))
    }
}
