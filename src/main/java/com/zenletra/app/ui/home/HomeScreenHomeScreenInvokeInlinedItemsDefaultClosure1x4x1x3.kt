package com.zenletra.app.ui.home

/** Index-based content-type lookup. */
class HomeScreenHomeScreenInvokeInlinedItemsDefaultClosure1x4x1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
