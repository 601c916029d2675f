/*
 * Built from three lists: a horizontal strip of the handed-in pictures, a category list, and a
 * two-column grid holding a header row and the current category's subcategories. Picking a
 * category goes through the option adapter's selected listener into showSubCategories, which
 * resets both indexes; picking a grid cell sets subCategory from the item's value. Save uses the
 * two indexes to look up the name and passes the pictures left in the strip to WardrobeData.
 */
package com.zennonia.jhtsz.asfxdz.hdrfdg

import android.os.Bundle
import android.view.View
import app.common.util.ToastUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.ui.adapter.ImageAdapter
import com.app.main.ui.adapter.OptionAdapter
import com.app.main.ui.adapter.OptionItem
import com.app.main.ui.adapter.SectionOptionAdapter
import com.uikit.dialog.custom.common.WardrobeData
import com.zs.camera.daisy.R

/**
 * The add-clothes screen: the pictures handed in as "imageUriList" (each can be deleted), a
 * category and a subcategory; save adds the pictures to the wardrobe under that choice.
 */
class PhotoPreviewActivity : AppCompatActivity() {
    private val imageAdapter = ImageAdapter()
    private val optionAdapter = OptionAdapter()
    private val sectionAdapter = SectionOptionAdapter(mutableListOf())
    /**
     * Indexed by category, so it needs one entry for each item of wardrobe_categories; it has six.
     */
    private val subArrays = intArrayOf(
        R.array.wardrobe_sub_0, R.array.wardrobe_sub_1, R.array.wardrobe_sub_2,
        R.array.wardrobe_sub_3, R.array.wardrobe_sub_4, R.array.wardrobe_sub_5
    )
    /**
     * Both are indexes, into wardrobe_categories and into subArrays[category]. They start at 0 to
     * match showSubCategories(0).
     */
    private var category = 0
    private var subCategory = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)

        findViewById<RecyclerView>(R.id.preview_images).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = imageAdapter
        }
        imageAdapter.setList(intent.getStringArrayListExtra("imageUriList"))
        imageAdapter.setDeleteListener(object : ImageAdapter.DeleteListener {
            // Removing a picture from the adapter also removes it from what save stores, since
            // save reads imageAdapter.data.
            override fun delete(pos: Int) = imageAdapter.removeAt(pos)
        })

        optionAdapter.setList(resources.getStringArray(R.array.wardrobe_categories).mapIndexed { i, name -> OptionItem(name, i) })
        // A click only selects the row; the category change happens in the selected listener.
        optionAdapter.setOnItemClickListener { _, _, position -> optionAdapter.selectIndex(position) }
        optionAdapter.setOnSelectedListener { index, _ -> showSubCategories(index) }
        findViewById<RecyclerView>(R.id.preview_categories).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = optionAdapter
        }

        // item.value is the index within subArrays[category] set by mapIndexed, so the header row
        // is not counted.
        sectionAdapter.clickCallback = { _, item, _ -> subCategory = item.value }
        findViewById<RecyclerView>(R.id.preview_sections).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = sectionAdapter
        }
        // Fills the grid for the first category before any click.
        showSubCategories(0)

        findViewById<View>(R.id.preview_back).setOnClickListener { finish() }
        findViewById<View>(R.id.preview_save).setOnClickListener { save() }
    }

    // A new category opens with its first subcategory picked (row 1, under the header).
    private fun showSubCategories(index: Int) {
        category = index
        subCategory = 0
        val header = OptionItem(resources.getStringArray(R.array.wardrobe_categories)[index], isHeader = true)
        // This is set before setList, so the new rows bind with it.
        sectionAdapter.selectedPosition = 1
        sectionAdapter.setList(listOf(header) + resources.getStringArray(subArrays[index]).mapIndexed { i, name -> OptionItem(name, i) })
    }

    private fun save() {
        // For example, category 2 with subCategory 3 takes the fourth entry of wardrobe_sub_2 as
        // the name.
        val name = resources.getStringArray(subArrays[category])[subCategory]
        WardrobeData.add(category, subCategory, name, imageAdapter.data)
        ToastUtil.show(getString(R.string.wardrobe_saved))
        finish()
    }
}
