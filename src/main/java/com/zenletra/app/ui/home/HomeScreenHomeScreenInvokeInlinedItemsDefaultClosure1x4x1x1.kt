package com.zenletra.app.ui.home

/** Default content type: none. */
object HomeScreenHomeScreenInvokeInlinedItemsDefaultClosure1x4x1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
