/*
 * Function object that clears AdController's current full-screen ad when invoked.
 */
package com.zenletra.app.ads

internal object DismissFullscreenAdAction : () -> Unit {
    override operator fun invoke() {
        AdController.dismissFullscreen()
    }
}
