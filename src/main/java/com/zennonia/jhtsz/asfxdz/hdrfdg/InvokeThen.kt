package com.zennonia.jhtsz.asfxdz.hdrfdg

/**
 * Runs the optional "then" callback, if one was given.
 */
class InvokeThen(
    private val then: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // A null callback makes this a no-op rather than an error.
        then?.invoke()
    }
}
