package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.zenletra.app.data.model.NewsArticle

/** Item content for a [NewsArticle] row; a click opens the article by slug. */
class HomeScreenHomeScreenInvokeInlinedItemsDefaultClosure1x4x1x4(
    private val items: List<Any?>,
    private val onArticleClick: (String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val article = items[index] as NewsArticle
        NewsRow(
            article = article,
            onClick = remember(onArticleClick, article) { { onArticleClick(article.slug) } },
        )
    }
}
