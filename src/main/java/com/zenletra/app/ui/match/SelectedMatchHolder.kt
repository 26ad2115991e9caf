/*
 * Keeps one Match shared app-wide in a mutable singleton field.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.model.Match

/**
 * Starts null; readers see whatever value was assigned last.
 */
object SelectedMatchHolder { var match: Match? = null }
