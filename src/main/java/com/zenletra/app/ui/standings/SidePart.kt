/*
 * Pairs a text string with a logo string that may be null, visible only within this module.
 */
package com.zenletra.app.ui.standings

internal data class SidePart(val text: String, val logo: String?)
