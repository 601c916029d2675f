/*
 * Shows an age wheel in a dialog and reports the chosen age through a callback when confirmed. The
 * wheel listener keeps the latest selected item in a field. The sure button passes that value to
 * the callback and then dismisses; cancel only dismisses.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.app.ui.widget.wheel.picker.WheelView
import com.zs.camera.daisy.R

open class AgeSelectDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_age_select
    override fun getHeaderLayout(): Nothing? = null
    override fun getFooterLayout(): Nothing? = null
    override fun getWidthRatio(): Float = 0.8f
    /**
     * Wheel items are parsed back with toInt, so every entry must be a numeric string.
     */
    private var ages = listOf("5", "70")
    /**
     * Matches the first item, so confirming without any wheel selection event reports 5.
     */
    private var age = 5
    override fun initView() {
        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(ages)
        findViewById<WheelView>(R.id.scroll_age_select_age)
            .setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    age = item.toInt()
                }
            })
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            callback?.onAgeSelected(age)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun selectPosition(position: Int) {
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(position)
    }

    public var callback: AgeSelectDialog.Callback? = null;

    interface Callback {
        fun onAgeSelected(age: Int)
    }
}
