/*
 * Turns a list index into a key by passing that element to the key function.
 */
package com.zenletra.app.ui.home

/** Index-based item-key lookup. */
class ItemKeyByIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside the list throws instead of returning a key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
