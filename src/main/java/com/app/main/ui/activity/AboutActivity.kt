/*
 * Shows the app's version name after a "V " prefix and closes when the back arrow is tapped;
 * nothing is kept beyond what onCreate sets.
 */
package com.app.main.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zs.camera.daisy.R
import common.utils.core.tools.AppUtils

/** About page: the app's name and version. */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the lookups below, or they would find no views.
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.tv_version).text = "V ${AppUtils.getVersionName()}"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
