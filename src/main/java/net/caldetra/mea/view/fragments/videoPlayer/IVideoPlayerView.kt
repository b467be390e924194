/*
 * Contract for a video view that switches between a stream player and a YouTube view. The title
 * bar, player, YouTube and progress visibilities are exposed as getter and setter pairs, and the
 * listener hears play, pause and live-stream errors.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.net.Uri

import androidx.fragment.app.FragmentManager

interface IVideoPlayerView {
    fun getMViewListener(): IVideoPlayerViewListener?
    fun setMViewListener(mViewListener: IVideoPlayerViewListener?)
    fun getMTitleBarShown(): Boolean
    fun setMTitleBarShown(value: Boolean)
    fun getMPlayerViewShown(): Boolean
    fun setMPlayerViewShown(value: Boolean)
    fun getMYoutubeViewShown(): Boolean
    fun setMYoutubeViewShown(value: Boolean)
    fun getMProgressShown(): Boolean
    fun setMProgressShown(value: Boolean)

    fun initializeView(manager: FragmentManager?)
    fun playStream(uri: Uri)
    fun playLiveStream(uri: Uri)
    fun playYoutubeVideo(videoId: String)
    fun releaseAll()

    interface IVideoPlayerViewListener {
        fun showLivestreamError()
        fun onPlay()
        fun onPause()
    }
}
