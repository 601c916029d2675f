/*
 * Tests the main screen as a host of four tabs in fl_content. Each tab click selects only its own
 * LinearLayout and shows its fragment while the others stay hidden, and each fragment is created
 * once and reused. The tests also check that the fourth tab displays the camera's result, that two
 * quick presses of Back exit, and that the home tiles start their pages with the expected extras.
 */
package com.zennonia.jhtsz.asfxdz

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.bramerel.editor.ui.feature.display.FunctionalDisplayActivity
import com.camera.comic.ui.activity.ComicCameraActivity
import com.camera.ui.fragment.FourthTabFragment
import com.daltavo.entry.BillMonthFragment
import com.ixridex.wardrobe.ui.page.WardrobeFragment
import com.zennonia.jhtsz.asfxdz.frEdzf.StarActivity
import com.zennonia.jhtsz.asfxdz.rgxedz.HomeFragment
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a freshly set-up
     * MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)

    /** The tab fragments (not the helpers' headless ones), after the pending transactions ran. */
    private fun tabFragments(): List<Fragment> {
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content }
    }

    /**
     * single fails unless exactly one tab fragment is visible.
     */
    private fun shown() = tabFragments().single { !it.isHidden }

    private fun assertSelected(tab: Int) =
        tabs.forEach { assertEquals(it == tab, main.findViewById<LinearLayout>(it).isSelected) }

    @Test
    fun tabsShowTheirFragmentOneSelectedAtATime() {
        assertTrue(shown() is HomeFragment)
        assertSelected(R.id.ll_one)
        val fragments = listOf(WardrobeFragment::class.java, BillMonthFragment::class.java,
            FourthTabFragment::class.java, HomeFragment::class.java)
        (tabs.drop(1) + R.id.ll_one).zip(fragments).forEach { (tab, fragment) ->
            main.findViewById<View>(tab).performClick()
            assertSelected(tab)
            assertTrue(fragment.isInstance(shown()))
        }
        // Four fragments after returning to tab one means switching hid and reused them rather
        // than adding new ones.
        assertEquals(4, tabFragments().size)
    }

    @Test
    fun fourthTabShowsTheCamerasShot() {
        main.findViewById<View>(R.id.ll_four).performClick()
        val tab = shown().requireView()
        tab.findViewById<View>(R.id.btn_open_camera).performClick()
        // The camera is started for a result, and its intent is needed below to deliver the reply.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, started.intent.component?.className)
        val shot = File(main.cacheDir, "shot.png")
        shot.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The reply passes the written 4×4 PNG's path under imageUri with RESULT_OK, and the tab
        // must then show the image.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot.path))
        assertNotNull(tab.findViewById<ImageView>(R.id.iv_shot).drawable)
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        // The looper clock does not move between the two calls, so the second press lands within
        // the two-second window.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeTilesOpenTheirPages() {
        val home = shown().requireView()
        // Each tile must start FunctionalDisplayActivity with its own type number; these tiles use
        // 1 to 9, 13 and 14.
        listOf(R.id.rl_home_mhl to 1, R.id.rl_home_lzpxf to 2, R.id.rl_home_znbm to 3,
            R.id.rl_home_age to 4, R.id.rl_home_live to 5, R.id.rl_home_cutout to 6, R.id.rl_home_fusion to 7,
            R.id.rl_home_hair to 8, R.id.rl_home_hitchcock to 9, R.id.rl_home_rxtx to 13, R.id.rl_home_tppf to 14).forEach { (tile, type) ->
            home.findViewById<View>(tile).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component?.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
        home.findViewById<View>(R.id.rl_home_star).performClick()
        assertEquals(StarActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        home.findViewById<View>(R.id.home_camera_image_mine).performClick()
        // Settings and feedback are checked by class name, and feedback must receive jubao_type
        // 11.
        assertEquals("com.app.main.ui.activity.SettingsActivity", shadowOf(main).nextStartedActivity.component?.className)
        home.findViewById<View>(R.id.ll_tousu).performClick()
        val feedback = shadowOf(main).nextStartedActivity
        assertEquals("com.app.camera.ui.activity.FeedbackActivity", feedback.component?.className)
        assertEquals(11, feedback.getIntExtra("jubao_type", 0))
    }
}
