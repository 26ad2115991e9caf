package com.zenletra.app.ui.home

object LiveScreenLiveScreenInvokeInlinedItemsDefaultClosure1x4x1x1 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
