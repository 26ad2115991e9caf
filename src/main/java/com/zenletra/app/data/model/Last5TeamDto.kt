/*
 * Team entry nested in each last-five match; toMatch reads only its name and logo.
 */
package com.zenletra.app.data.model

data class Last5TeamDto(
    val id: Any? = null,
    val name: String? = null,
    val logo: String? = null
)
