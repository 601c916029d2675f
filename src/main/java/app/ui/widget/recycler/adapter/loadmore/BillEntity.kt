/*
 * Abstract contract for load-more items: createView builds a View under a parent, and convert
 * binds a holder at a position to a LoadState.
 */
package app.ui.widget.recycler.adapter.loadmore

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BillEntity {

    abstract fun createView(parent: ViewGroup): View

    abstract fun convert(holder: BaseViewHolder, position: Int, state: LoadState)
}
