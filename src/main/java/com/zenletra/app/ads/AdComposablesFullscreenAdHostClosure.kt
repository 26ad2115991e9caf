package com.zenletra.app.ads

internal object AdComposablesFullscreenAdHostClosure : () -> Unit {
    override operator fun invoke() {
        AdController.dismissFullscreen()
    }
}
