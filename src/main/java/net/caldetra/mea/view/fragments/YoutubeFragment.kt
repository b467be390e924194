/*
 * Builds a fragment whose whole view is a JavaScript-enabled WebView, loading the embed page for
 * the video id that newInstance stored in its arguments.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

// Shows a YouTube video through its embed page
class YoutubeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            loadUrl("https://www.youtube.com/embed/" + requireArguments().getString(VIDEO_ID))
        }

    companion object {
        private const val VIDEO_ID = "videoId"

        @JvmStatic
        fun newInstance(videoId: String) = YoutubeFragment().apply {
            // Arguments survive the fragment's re-creation, so the id lives here rather than in a
            // field.
            arguments = Bundle().apply { putString(VIDEO_ID, videoId) }
        }
    }
}
