/*
 * Holds one news article's listing data; its link is rebuilt from the slug on every read.
 */
package com.zenletra.app.data.model

data class NewsArticle(
    val id: String,
    val title: String,
    val slug: String,
    val excerpt: String?,
    val thumbnail: String?,
    val author: String?,
    val views: Int,
    val publishedAt: String?,
    val categoryName: String?,
) {
    val url: String get() = "https://media-hub.example/news/$slug"
}
