/*
 * Looks up an item's content type by list index; out-of-range indices throw.
 */
package com.zenletra.app.ui.home

/** Index-based content-type lookup. */
class ContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
