/*
 * A singleton () -> Unit callback whose invoke does nothing.
 */
package com.zenletra.app.player

/**
 * Callback vacío.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
