/*
 * Builds image URLs for a remote image service and loads them into ImageViews with Glide. The
 * three gen functions normalise the scheme to https, add a size and format suffix picked from
 * TempManager's image quality level or an avatar size flag, and attach fixed referer and
 * user-agent headers. The show functions pass those URLs to Glide with a loading placeholder, then
 * either a centre crop with rounded corners or a circle crop.
 */
package com.xx.blbl.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.module.TempManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Being a KoinComponent lets this singleton object resolve its dependency with inject() without
 * taking constructor parameters.
 */
object GlideUtil : KoinComponent {
    /**
     * Resolved lazily on first access and read again on every URL build, so a change to the
     * quality level affects later loads but not images already requested.
     */
    val tempManager: TempManager by inject()
    fun genGlideUrl(url: String, bigImage: Boolean): GlideUrl {
        var url = url
        if (!url.startsWith("http")) {
            url = "https:" + url
        }
        if (!url.startsWith("https")) {
            url = url.replace("http", "https")
        }
        // For large images, levels 2 and 3 append nothing, so the URL is requested as is. Level 0
        // asks for 480x270, level 1 and any other value ask for 672x378.
        if (bigImage) {
            when (tempManager.imageQualityLevel) {
                0 -> url += "@480w_270h_1c.webp"
                1 -> url += "@672w_378h.webp"
                2, 3 -> {}
                else -> url += "@672w_378h.webp"
            }
        } else {
            when (tempManager.imageQualityLevel) {
                0 -> url += "@240w_135h_1c.webp"
                1 -> url += "@480w_270h_1c.webp"
                2 -> url += "@672w_378h.webp"
                3 -> {}
                else -> url += "@480w_270h_1c.webp"
            }
        }
        // The same two headers go with every request built here. Glide includes headers when it
        // builds the GlideUrl cache key, so they travel with each load.
        return GlideUrl(
            url, LazyHeaders.Builder()
                .addHeader(
                    "referer",
                    "https://www.bilibili.com/"
                )
                .addHeader(
                    "user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/108.0.0.0 Safari/537.36"
                )
                .build()
        )
    }

    /**
     * Avatar sizes depend only on isSmall and never on the quality level: 96x96 when small,
     * otherwise 240x240.
     */
    fun genAvatarUrl(url: String, isSmall: Boolean): GlideUrl {
        var iconUrl = url
        if (!iconUrl.startsWith("http")) {
            iconUrl = "https:$iconUrl"
        }
        if (!iconUrl.startsWith("https")) {
            iconUrl = iconUrl.replace("http", "https")
        }
        val appendStr = if (isSmall) "@96w_96h_1c_1s.webp" else "@240w_240h_1c_1s.webp"
        iconUrl += appendStr
        return GlideUrl(
            iconUrl, LazyHeaders.Builder()
                .addHeader(
                    "referer",
                    "https://www.bilibili.com/"
                )
                .addHeader(
                    "user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/108.0.0.0 Safari/537.36"
                )
                .build()
        )
    }


    /**
     * Poster URLs only get "http" replaced with "https" when they don't already start with
     * "https". No scheme is added here.
     */
    fun genPosterUrl(url: String, bigImage: Boolean): GlideUrl {
        var url: String = url
        if (!url.startsWith("https")) {
            url = url.replace("http", "https")
        }
        // For large posters, level 0 falls into the else branch, so it gets the same 480x640
        // suffix as level 1.
        if (bigImage) {
            when (tempManager.imageQualityLevel) {
                1 -> url += "@480w_640h.webp"
                2 -> url += "@672w_896h.webp"
                3 -> {}
                else -> url += "@480w_640h.webp"
            }
        } else {
            when (tempManager.imageQualityLevel) {
                0 -> url += "@160w_213h_1c.webp"
                1 -> url += "@320w_426h_1c.webp"
                2 -> url += "@466w_622h.webp"
                3 -> {}
                else -> url += "@480w_640h_1c.webp"
            }
        }
        return GlideUrl(
            url, LazyHeaders.Builder()
                .addHeader(
                    "referer",
                    "https://www.bilibili.com/"
                )
                .addHeader(
                    "user-agent",
                    "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N)"
                )
                .build()
        )
    }


    /**
     * 卡片封面加载
     */
    fun showCellImage(url: String, imageView: ImageView) {
        // The px4 dimension is converted to pixels and truncated to an Int, because RoundedCorners
        // takes an integer radius.
        val radius = imageView.context.resources.getDimension(R.dimen.px4).toInt()
        // Loads through AppController.instance rather than the view's own context.
        Glide.with(
            AppController.instance
        )
            .load(
                genGlideUrl(
                    url,
                    false
                )
            )
            .placeholder(
                R.drawable.loading
            )
            .transform(
                CenterCrop(), RoundedCorners(
                    radius
                )
            )
            .into(imageView)
    }

    /**
     * Same as showCellImage, except the URL is built with bigImage set to true, so it gets the
     * larger size mappings.
     */
    fun showDetailImage(url: String, imageView: ImageView) {
        val radius = imageView.context.resources.getDimension(R.dimen.px4).toInt()
        Glide.with(
            AppController.instance
        )
            .load(
                genGlideUrl(
                    url,
                    true
                )
            )
            .placeholder(
                R.drawable.loading
            )
            .transform(
                CenterCrop(), RoundedCorners(
                    radius
                )
            )
            .into(imageView)
    }

    /**
     * 海报封面加载
     */
    fun showPosterImage(url: String, imageView: ImageView) {
        // Delegates to the three-argument overload with bigImage set to false, which uses the
        // small poster sizes.
        showPosterImage(url, imageView, false)
    }

    fun showPosterImage(
        url: String,
        imageView: ImageView,
        bigImage: Boolean
    ) {
        val radius = imageView.context.resources.getDimension(R.dimen.px4).toInt()
        Glide.with(
            AppController.instance
        )
            .load(
                genPosterUrl(
                    url,
                    bigImage
                )
            )
            .placeholder(
                R.drawable.loading
            )
            .transform(
                CenterCrop(), RoundedCorners(
                    radius
                )
            )
            .into(imageView)
    }

    /**
     * Uses the larger 240x240 avatar, because isSmall is false.
     */
    fun showAvatarImage(url: String, imageView: ImageView) {
        Glide.with(
            AppController.instance
        )
            .load(
                genAvatarUrl(
                    url,
                    false
                )
            )
            .placeholder(
                R.drawable.img_default_avatar
            )
            .circleCrop()
            .into(imageView)
    }

    fun showAvatarImage(
        url: String,
        imageView: ImageView,
        isSmall: Boolean
    ) {
        Glide.with(
            AppController.instance
        )
            .load(
                genAvatarUrl(
                    url,
                    isSmall
                )
            )
            .placeholder(
                R.drawable.img_default_avatar
            )
            .circleCrop()
            .into(imageView)
    }

    /**
     * Loads the bundled drawable directly, so no URL rewriting or headers are involved.
     */
    fun showDefaultAvatarImage(imageView: ImageView) {
        Glide.with(
            AppController.instance
        )
            .load(
                R.drawable.img_default_avatar
            )
            .circleCrop()
            .into(imageView)
    }

    /**
     * Passes the raw url straight to Glide, with no scheme rewrite, size suffix, headers,
     * placeholder or transform.
     */
    fun showImage(url: String, imageView: ImageView) {
        Glide.with(
            AppController.instance
        )
            .load(url)
            .into(imageView)
    }
}
