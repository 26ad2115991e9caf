package com.zenletra.app.ui.home

/** Default content type: none. */
object NullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so items are never told apart by content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
