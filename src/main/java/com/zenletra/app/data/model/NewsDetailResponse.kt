package com.zenletra.app.data.model

/**
 * Response chi tiết bài viết tin tức.
 */
data class NewsDetailResponse(
    val ok: Boolean = false,
    val article: NewsArticleDetailDto? = null
)
