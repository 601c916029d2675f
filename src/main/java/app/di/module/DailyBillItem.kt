/*
 * View and activity extensions: a click listener that hands back the view with its own type, and
 * runners that call an optional callback at once.
 */
package app.di.module

import android.app.Activity
import android.view.View
import android.view.ViewGroup

fun <T : View> T.onClick(
    block: T.() -> Unit,
) {
    setOnClickListener {
        // The cast holds because the clicked view is this same receiver.
        block(it as T)
    }
}

fun Activity.prepareContainer(
    viewGroup: ViewGroup,
    index: Int = 0,
) = Unit

/**
 * A null block is skipped, so nothing runs.
 */
fun Activity.runOnFirst(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.runOnSecond(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.runOnThird(block: (() -> Unit)?) {
    block?.invoke()
}
