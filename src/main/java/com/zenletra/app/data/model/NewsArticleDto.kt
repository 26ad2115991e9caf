/*
 * Holds a news list item's nullable API fields and converts them into a NewsArticle, passing no
 * body content.
 */
package com.zenletra.app.data.model

// ==================== News DTOs ====================

/**
 * DTO bài viết tin tức từ API.
 */
data class NewsArticleDto(
    val id: Any? = null,
    val title: String? = null,
    val slug: String? = null,
    val excerpt: String? = null,
    val thumbnail: String? = null,
    val author: String? = null,
    val views: Int? = null,
    val published_at: String? = null,
    val created_at: String? = null,
    val category_name: String? = null,
    val category_slug: String? = null
) {
    /**
     * If anyToString yields null, id becomes an empty string, as do missing title and slug.
     * Missing views becomes 0. publishedAt uses created_at only when published_at is null.
     */
    fun toArticle(): NewsArticle = NewsArticle(
        id = anyToString(id) ?: "",
        title = title ?: "",
        slug = slug ?: "",
        excerpt = excerpt,
        thumbnail = thumbnail,
        author = author,
        views = views ?: 0,
        publishedAt = published_at ?: created_at,
        categoryName = category_name
    )
}
