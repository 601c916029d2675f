/*
 * A plain dialog filled in onCreate from the given bean: the name goes to the text view, and the
 * picture is loaded through Glide with the error image standing in while it loads. The close
 * button dismisses it.
 */
package com.uikit.dialog.custom.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixridex.wardrobe.ui.page.WardrobeBean
import com.zs.camera.daisy.R

/**
 * Shows one saved piece of the wardrobe: its picture and its name.
 */
class ClothesDialog(private val activity: Activity, private val item: WardrobeBean) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clothes)
        findViewById<TextView>(R.id.tv_clothes_name).text = item.name
        // Tying the load to the activity stops it along with the activity's lifecycle.
        Glide.with(activity).load(item.picture).placeholder(R.mipmap.glide_error_img)
            .into(findViewById<ImageView>(R.id.iv_clothes_picture))
        findViewById<View>(R.id.btn_clothes_close).setOnClickListener { dismiss() }
    }
}
