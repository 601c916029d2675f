package app.common.widget.recycler.adapter.multitype

/** A row of a list that shows more than one kind of row. */
interface MultiTypeItem {
    /**
     * Each row carries its own selection flag.
     */
    var isSelected: Boolean
}
