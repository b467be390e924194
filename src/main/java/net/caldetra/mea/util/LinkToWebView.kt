package net.caldetra.mea.util

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

import androidx.fragment.app.FragmentManager

// Link handling for labels; openUrlExtern(true) (what every caller asks) opens links outside the app
class LinkToWebView(manager: FragmentManager) : LinkMovementMethod() {

    private var extern = false

    fun openUrlExtern(extern: Boolean): LinkToWebView {
        this.extern = extern
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (extern && event.action == MotionEvent.ACTION_UP) {
            // find the link under the finger
            val layout = widget.layout
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val off = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            val link = buffer.getSpans(off, off, URLSpan::class.java).firstOrNull()
            if (link != null) {
                widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
