/*
 * Callable object that, when invoked, just runs the wrapped suspending block.
 */
package com.zenletra.app.ui.match

internal class GuardedLoad(
    private val block: suspend () -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() { block() }
}
