package com.zenletra.app.player

internal object StreamPlayerStreamPlayerClosure2 : () -> Unit {
    override fun invoke() {}
}
