/*
 * Holds a news article's nullable API fields, including body content, and converts them into a
 * NewsArticleDetail with non-null defaults.
 */
package com.zenletra.app.data.model

/**
 * DTO chi tiết news từ API.
 */
data class NewsArticleDetailDto(
    val id: Any? = null,
    val title: String? = null,
    val slug: String? = null,
    val excerpt: String? = null,
    val content: String? = null,
    val thumbnail: String? = null,
    val author: String? = null,
    val views: Int? = null,
    val published_at: String? = null,
    val created_at: String? = null,
    val category_name: String? = null,
    val tags: String? = null
) {
    /**
     * Missing id, title, slug or content become empty strings and missing views becomes 0.
     * publishedAt takes published_at, or created_at when that is null, so it is null only if both
     * are.
     */
    fun toDetail(): NewsArticleDetail = NewsArticleDetail(
        id = anyToString(id) ?: "",
        title = title ?: "",
        slug = slug ?: "",
        excerpt = excerpt,
        content = content ?: "",
        thumbnail = thumbnail,
        author = author,
        views = views ?: 0,
        publishedAt = published_at ?: created_at,
        categoryName = category_name
    )
}
