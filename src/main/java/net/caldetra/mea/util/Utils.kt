package net.caldetra.mea.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object Utils {
    // False for null, empty or blank
    @JvmStatic
    fun hasContent(s: String?) = !s.isNullOrBlank()

    // HTML to styled text, links included
    @JvmStatic
    fun prepareContent(s: String?): Spanned = Html.fromHtml(s ?: "", Html.FROM_HTML_MODE_LEGACY)

    @JvmStatic
    fun getOS(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getDeviceName() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
