/*
 * Shows one news article looked up by slug, with a top bar and a body that is a spinner, a
 * message, or the article itself. Three remembered state values (article, loading, error) are
 * filled by a LaunchedEffect that calls Repository.newsDetail. The screen's when block picks its
 * branch from those values. ArticleBody gets a non-null detail and lays out an optional hero
 * image, category, title, excerpt and divider, then the HTML content inside a classic TextView.
 * The share and open-in-browser actions exist only once an article is present.
 */
package com.zenletra.app.ui.news

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.NewsArticleDetail
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.Bg
import com.zenletra.app.ui.theme.Emerald
import com.zenletra.app.ui.theme.Surface
import com.zenletra.app.ui.theme.TextPrimary
import com.zenletra.app.ui.theme.TextSecondary
import java.util.Locale

/**
 * Screen entry point; onBack is called when the back icon is tapped, and no other navigation is
 * done here.
 */
@Composable
fun NewsArticleScreen(slug: String, onBack: () -> Unit) {
    // The three values are remembered across recompositions but not keyed on slug, so the effect
    // below must reset them itself.
    var article by remember { mutableStateOf<NewsArticleDetail?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    val ctx = LocalContext.current

    // Keyed on slug, so a new slug cancels the running fetch and starts another; loading and error
    // are cleared first so an old message never shows beside the new spinner.
    LaunchedEffect(slug) {
        loading = true; error = null
        article = Repository.newsDetail(slug)
        // A null result is the only failure signal handled here and turns into a readable message.
        if (article == null) error = "Article couldn't be loaded"
        loading = false
    }

    Column(Modifier.fillMaxSize().background(Bg)) {
        // Top bar: back, title, and share / open-in-browser once the article is loaded
        Row(
            Modifier.fillMaxWidth().background(Surface).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Clip and clickable come before padding, so the ripple and tap area cover the full
            // minTouchTarget size while the glyph is inset by 12dp.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack, "Back",
                tint = TextPrimary,
                modifier = Modifier.size(AppSizes.minTouchTarget)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onBack() }
                    .padding(12.dp))
            Spacer(Modifier.width(12.dp))
            // weight(1f) takes the leftover width, which pushes any action icons to the end of the
            // row.
            Text("News", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f))
            // Binding the loaded article to current gives the click lambdas a non-null snapshot to
            // read from.
            article?.let { current ->
                Icon(
                    Icons.Filled.Share, "Share",
                    tint = TextSecondary,
                    modifier = Modifier.size(AppSizes.minTouchTarget)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            // runCatching drops any exception from startActivity, such as when no
                            // app can take the intent, so the tap just does nothing.
                            runCatching {
                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_SUBJECT, current.title)
                                    // The shared text is the title, a newline, then the article
                                    // URL, so targets that ignore the subject still get both.
                                    putExtra(Intent.EXTRA_TEXT, "${current.title}\n${current.url}")
                                }
                                // The chooser is shown on every tap instead of reusing a default
                                // share target.
                                ctx.startActivity(Intent.createChooser(intent, "Share article"))
                            }
                        }
                        .padding(13.dp))
                Spacer(Modifier.width(14.dp))
                Icon(
                    Icons.Filled.OpenInBrowser, "Open in browser",
                    tint = TextSecondary,
                    modifier = Modifier.size(AppSizes.minTouchTarget)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            runCatching {
                                // Uri.parse does not check the string; any launch failure is
                                // dropped by runCatching.
                                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(current.url)))
                            }
                        }
                        .padding(13.dp))
            }
        }

        when {
            // Loading is checked first because article starts as null, which would otherwise show
            // the not-found text before the fetch ends.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = Emerald, strokeWidth = 2.dp)
            }
            // This is reached only after loading ends with no article; it falls back to "Article
            // not found" when error is null.
            article == null -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error ?: "Article not found", color = TextSecondary, fontSize = 13.sp)
                }
            }
            else -> ArticleBody(article!!)
        }
    }
}

/**
 * Expects a loaded detail; the whole column scrolls, so the header and the embedded TextView
 * scroll together.
 */
@Composable
private fun ArticleBody(article: NewsArticleDetail) {
    // The TextView takes Android ARGB ints, not Compose Color, so the theme colors are converted
    // here for use in the factory.
    val textArgb = TextPrimary.toArgb()
    val linkArgb = Emerald.toArgb()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
    ) {
        // Hero image
        article.thumbnail?.takeIf { it.isNotBlank() }?.let { thumb ->
            AsyncImage(
                model = thumb,
                contentDescription = article.title,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
            )
        }

        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // Null or blank categories are skipped; Locale.ROOT keeps the uppercasing the same
            // whatever the device locale.
            article.categoryName?.takeIf { it.isNotBlank() }?.let {
                Text(it.uppercase(Locale.ROOT),
                    color = Emerald, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
            }
            Text(article.title, color = TextPrimary, fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold, lineHeight = 26.sp)
            // The spacer sits inside let, so no gap is left when the excerpt is missing or blank.
            article.excerpt?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = TextSecondary, fontSize = 14.sp,
                    fontWeight = FontWeight.Medium, lineHeight = 20.sp)
            }
            Spacer(Modifier.height(14.dp))
            // A 1dp-high box filled with Surface serves as the divider between the header and the
            // body.
            Box(Modifier.fillMaxWidth().height(1.dp).background(Surface))
            Spacer(Modifier.height(14.dp))

            // Content body is HTML (paragraphs, strong, links); it is rendered
            // through TextView's HTML renderer.
            AndroidView(
                factory = { ctx ->
                    TextView(ctx).apply {
                        // The factory runs once when the view is created and only sets styling;
                        // the update lambda sets the text and may run again.
                        setTextColor(textArgb)
                        setLinkTextColor(linkArgb)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        textSize = 15f
                        // Adds 6 pixels of extra space to each line, then scales the line height
                        // by 1.1.
                        setLineSpacing(6f, 1.1f)
                        typeface = Typeface.DEFAULT
                        // Without LinkMovementMethod, anchors parsed from the HTML would be
                        // colored but not clickable.
                        movementMethod = LinkMovementMethod.getInstance()
                        gravity = Gravity.START
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                update = { tv ->
                    tv.text = Html.fromHtml(
                        article.content,
                        Html.FROM_HTML_MODE_COMPACT,
                    )
                },
            )
            // Gives the end of the scrolled content some room below the last line of text.
            Spacer(Modifier.height(24.dp))
        }
    }
}
