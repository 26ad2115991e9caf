package com.zenletra.app.player

internal object StreamPlayerStreamPlayerClosure3 : () -> Unit {
    override fun invoke() {}
}
