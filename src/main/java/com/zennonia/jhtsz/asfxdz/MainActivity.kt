/*
 * Runs a four-tab main screen: one container view shows one of four fragments, and a bottom bar of
 * four tab layouts switches between them. Each tab layout's selected flag records the current tab.
 * resetTabs clears every flag and restyles all tabs as inactive, and one tab is then marked
 * active. Fragments are created on their first visit and added to the container; after that they
 * are hidden and shown again rather than recreated. initView must create the first fragment before
 * showDefaultFragment runs, because that method adds it without a null check.
 */
package com.zennonia.jhtsz.asfxdz

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.camera.ui.fragment.FourthTabFragment
import com.ixridex.wardrobe.ui.page.WardrobeFragment as SecondTabFragment
import com.daltavo.entry.BillMonthFragment
import com.zennonia.jhtsz.asfxdz.rgxedz.HomeFragment
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
import com.zs.camera.daisy.R

/**
 * Hosts the tab bar and fragment container from activity_main and handles the exit confirmation on
 * back press.
 */
class MainActivity : BaseActivity() {

    /**
     * Each fragment field stays null until its tab is first opened, and then keeps the same
     * instance. Because the instance is kept, hideFragments can hide it and a later click can show
     * it again with its state intact.
     */
    private var fragmentOne: HomeFragment? = null
    private var fragmentTwo: SecondTabFragment? = null
    private var fragmentThree: BillMonthFragment? = null
    private var fragmentFour: FourthTabFragment? = null
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private var lastBackPressTime: Long = 0
    private val handler = Handler()

    /**
     * A second press within 2000 ms of the last toast closes the activity. For example, a press at
     * 10000 shows the toast and stores 10000. A press at 11500 differs by 1500, so it finishes. A
     * press at 12500 instead differs by 2500, so it shows the toast again and stores 12500.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()

        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTimeMillis
        } else {
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null) // remove all pending callbacks
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onSetupViews() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.c_white).init()
        System.currentTimeMillis()
        // Must run before showDefaultFragment, which adds fragmentOne with a non-null assertion.
        if (fragmentOne == null) {
            fragmentOne = HomeFragment()
        }
        showDefaultFragment()
        // The four tab listeners follow the same steps and differ only in their views, icons and
        // fragment field.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            val select1 = findViewById<LinearLayout>(R.id.ll_one).isSelected
            // Clicking the tab that is already active does nothing, so no empty transaction or
            // extra add is queued.
            if (select1) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Every existing fragment is hidden in this same transaction first, so exactly one
            // fragment remains visible after the commit.
            hideFragments(fragmentTransaction)
            // All tabs are cleared before this one is marked, so only one tab layout ends up
            // selected.
            resetTabs()
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            // The first visit creates the fragment and adds it to the container; later visits only
            // show the hidden instance.
            if (fragmentOne == null) {
                fragmentOne = HomeFragment()
                fragmentTransaction.add(R.id.fl_content, fragmentOne!!)
            } else {
                fragmentTransaction.show(fragmentOne!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(
                resources.getColor(R.color.color_theme)
            )
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_earn_home)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // The hide, add and show steps take effect together when this single transaction is
            // committed.
            fragmentTransaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            val select2 = findViewById<LinearLayout>(R.id.ll_two).isSelected
            if (select2) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (fragmentTwo == null) {
                fragmentTwo = SecondTabFragment()
                fragmentTransaction.add(R.id.fl_content, fragmentTwo!!)
            } else {
                fragmentTransaction.show(fragmentTwo!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(
                resources.getColor(R.color.color_theme)
            )
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_screen_lock)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            fragmentTransaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            val select3 = findViewById<LinearLayout>(R.id.ll_three).isSelected
            if (select3) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (fragmentThree == null) {
                fragmentThree = BillMonthFragment()
                fragmentTransaction.add(R.id.fl_content, fragmentThree!!)
            } else {
                fragmentTransaction.show(fragmentThree!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(
                resources.getColor(R.color.color_theme)
            )
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_life)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            fragmentTransaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            val select4 = findViewById<LinearLayout>(R.id.ll_four).isSelected
            if (select4) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (fragmentFour == null) {
                fragmentFour = FourthTabFragment()
                fragmentTransaction.add(R.id.fl_content, fragmentFour!!)
            } else {
                fragmentTransaction.show(fragmentFour!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(
                resources.getColor(R.color.color_theme)
            )
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_mySel)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            fragmentTransaction.commit()
        }
    }

    /**
     * Adds a hide step for each fragment that has already been created. It only queues the steps,
     * so the caller's commit applies them.
     */
    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        if (fragmentOne != null) {
            fragmentTransaction.hide(fragmentOne!!)
        }
        if (fragmentTwo != null) {
            fragmentTransaction.hide(fragmentTwo!!)
        }
        if (fragmentThree != null) {
            fragmentTransaction.hide(fragmentThree!!)
        }
        if (fragmentFour != null) {
            fragmentTransaction.hide(fragmentFour!!)
        }
    }

    private fun showDefaultFragment() {
        // Fragments the manager already holds, such as ones restored after the activity is
        // recreated, are removed first. Without this, they could stack in the container alongside
        // the new first tab.
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            for (i in fragmentList.indices) {
                // Each removal is committed as its own transaction, and these are queued before
                // the add below.
                supportFragmentManager.beginTransaction().remove(fragmentList[i]).commit()
            }
        }
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.init()
        // Shows the first tab by adding it directly, without hiding anything, because the
        // container was just emptied.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, fragmentOne!!)
            .commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(
            resources.getColor(R.color.color_theme)
        )
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_earn_home)
        // Marking this tab selected makes later clicks on it return early.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Restores the inactive text colour and icon on all four tabs and clears their selected flags.
     * The click handler then restyles only the tab being opened.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_row))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_row))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_row))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_row))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_earn)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_screen)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_dis)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_my)
    }
}
