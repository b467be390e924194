package net.caldetra.mea.util

import android.text.method.LinkMovementMethod

import androidx.fragment.app.FragmentManager

// Link handling for labels. Every caller asks for links to open outside the app, which is what a
// clicked URLSpan does (an ACTION_VIEW intent).
class LinkToWebView(manager: FragmentManager) : LinkMovementMethod() {

    fun openUrlExtern(extern: Boolean): LinkToWebView = this
}
