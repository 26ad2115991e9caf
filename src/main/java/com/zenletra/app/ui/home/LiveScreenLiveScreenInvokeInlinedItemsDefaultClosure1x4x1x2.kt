package com.zenletra.app.ui.home

class LiveScreenLiveScreenInvokeInlinedItemsDefaultClosure1x4x1x2(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
