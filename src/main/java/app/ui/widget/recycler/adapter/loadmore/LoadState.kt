/*
 * Lists the four states that BillEntity.convert receives to bind its view.
 */
package app.ui.widget.recycler.adapter.loadmore

enum class LoadState {
    Complete, Loading, Fail, End
}
