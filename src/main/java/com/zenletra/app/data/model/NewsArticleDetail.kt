package com.zenletra.app.data.model

/**
 * Model chi tiết bài viết tin tức.
 */
data class NewsArticleDetail(
    val id: String,
    val title: String,
    val slug: String,
    val excerpt: String?,
    val content: String,
    val thumbnail: String?,
    val author: String?,
    val views: Int,
    val publishedAt: String?,
    val categoryName: String?
) {
    /** URL đầy đủ của bài viết */
    val url: String get() = "https://matchfeed.example/news/$slug"
}
