/*
 * One page of news articles plus paging counts, all with defaults.
 */
package com.zenletra.app.data.model

data class NewsResponse(
    val ok: Boolean = false,
    val articles: List<NewsArticleDto> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)
