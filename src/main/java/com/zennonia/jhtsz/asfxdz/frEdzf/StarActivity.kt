/*
 * Shows the star list from StarData in a three-column grid and records which entry the user taps.
 * initView wires up the grid, the back button and the tap handler. A tap writes the chosen index
 * to SpUtil under "star_position", refreshes the grid and closes the screen. StarAdapter reads
 * that key to place its check mark, and the back button closes the screen without saving anything.
 */
package com.zennonia.jhtsz.asfxdz.frEdzf

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.common.common.showBanner
import app.data.common.common.star.StarData
import app.util.common.common.AdHelper
import app.util.common.common.SpUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
import com.zs.camera.daisy.R

class StarActivity : BaseActivity() {

    private fun onBackClick(activity: StarActivity, view: View) {
        activity.finish()
    }

    private fun onStarItemClick(
        activity: StarActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Stores position + 1 because the adapter subtracts 1 before comparing; e.g. tapping the
        // third cell (position 2) saves 3, and the adapter then checks the row where 3 - 1 == 2.
        SpUtil.put("star_position", position + 1)
        // Rebinds every row so each one re-reads the saved position, which is why this must come
        // after the put above.
        adapter.notifyDataSetChanged()
        activity.finish()
    }

    override fun loadAdBanner() {
        val fl_a_container: FrameLayout = findViewById(R.id.fl_a_container)
        showBanner(fl_a_container)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtil.put("isFirst", true)
        SpUtil.put("isFirst2", true)
        val topBar: RelativeLayout = findViewById(R.id.rl_top)
        AdHelper.setTopBarPadding(this, topBar)
        AdHelper.initFullAd(this, true)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        val adapter = StarAdapter()
        adapter.setOnItemClickListener { clickedAdapter, view, position ->
            onStarItemClick(this@StarActivity, clickedAdapter, view, position)
        }
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(GridLayoutManager(this, 3, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        adapter.setList(StarData.getStarList())
        ivBack.setOnClickListener { v -> onBackClick(this@StarActivity, v) }
    }


}
