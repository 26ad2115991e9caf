/*
 * Holds six lists of event strings, one per event kind.
 */
package com.zenletra.app.ui.match

data class EvCats(
  val goals: List<String>,
  val assists: List<String>,
  val yellow: List<String>,
  val red: List<String>,
  val subIn: List<String>,
  val subOut: List<String>
) {
  /**
   * False only when all six lists are empty.
   */
  val any: Boolean
    get() = goals.isNotEmpty() || assists.isNotEmpty() || yellow.isNotEmpty() ||
        red.isNotEmpty() || subIn.isNotEmpty() || subOut.isNotEmpty()
}
