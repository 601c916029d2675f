/*
 * Builds a scrolling column of fixed-height TextViews from a string list and tracks the selected
 * index. setItems rebuilds the column and re-applies the old index, clamped into the new list.
 * setSelection greys every row but the chosen one and scrolls that row to the top. Taps and the
 * end of a touch scroll both go through select, which checks the index before notifying the
 * listener.
 */
package com.app.ui.widget.wheel.picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical wheel of text items. A tap on an item, or letting go of a scroll, selects the item
 * nearest the top and reports it; setSelection only scrolls to an item and marks it.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    abstract class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Each row is 40dp, and row n sits n times this far down; at density 1, row 3 starts at 120
     * px.
     */
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null
    var selectedIndex = 0
        private set

    init {
        isVerticalScrollBarEnabled = false
        addView(column)
    }

    fun setItems(list: List<String>) {
        items = list
        column.removeAllViews()
        list.forEachIndexed { index, item ->
            column.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                height = itemHeight
                setOnClickListener { select(index) }
            })
        }
        // Clamps the previous index into the new list: with 3 items, index 5 becomes 2; an empty
        // list gives -1, which is then raised to 0.
        setSelection(selectedIndex.coerceAtMost(list.size - 1).coerceAtLeast(0))
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(position: Int) {
        selectedIndex = position
        for (i in 0 until column.childCount) (column.getChildAt(i) as TextView).setTextColor(if (i == position) Color.BLACK else Color.GRAY)
        // Posted so the scroll runs after the rows just added have been laid out.
        post { smoothScrollTo(0, position * itemHeight) }
    }

    private fun select(index: Int) {
        // Drops indices outside the list, such as index 0 derived from scrollY 0 when the list is
        // empty.
        if (index !in items.indices) return
        setSelection(index)
        listener?.onSelected(index, items[index])
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        // Waits 150 ms after the finger lifts before reading scrollY. Adding half a row rounds to
        // the nearest row: scrollY 70 with 40-px rows gives (70 + 20) / 40 = 2.
        if (ev.action == MotionEvent.ACTION_UP) postDelayed({ select((scrollY + itemHeight / 2) / itemHeight) }, 150)
        return handled
    }
}
