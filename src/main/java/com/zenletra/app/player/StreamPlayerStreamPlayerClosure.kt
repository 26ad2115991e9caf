package com.zenletra.app.player

/**
 * Callback vacío.
 */
internal object StreamPlayerStreamPlayerClosure : () -> Unit {
    override fun invoke() {}
}
