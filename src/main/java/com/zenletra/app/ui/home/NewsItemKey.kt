package com.zenletra.app.ui.home

import com.zenletra.app.data.model.NewsArticle

/** Item key for a [NewsArticle] row. */
internal object NewsItemKey : (NewsArticle) -> Any {
    /**
     * Articles that share an id get the same key; for example, id 7 gives "news_7".
     */
    override fun invoke(article: NewsArticle): Any = "news_${article.id}"
}
