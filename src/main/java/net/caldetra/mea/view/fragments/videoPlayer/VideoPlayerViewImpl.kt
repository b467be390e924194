/*
 * Shows one of two video surfaces in this layout: an ExoPlayer view for a progressive file or an
 * HLS live stream, or a YouTube fragment placed in a container. Each play call first swaps which
 * surface is visible, then builds a new player. initializePlayer also creates the bandwidth meter
 * that the data source factory needs. Only the live path attaches the event listener, which drives
 * the progress spinner and forwards error, play and pause to the view listener. initializeView
 * must run before playYoutubeVideo, because it supplies the fragment manager.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.YoutubeFragment

class VideoPlayerViewImpl
@JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), IVideoPlayerView {

    // Null until initializeView is called, so playYoutubeVideo's non-null assertion throws if that
    // call was skipped.
    private var mFragmentManager: FragmentManager? = null
    private var mViewListener: IVideoPlayerView.IVideoPlayerViewListener? = null

    override fun getMViewListener(): IVideoPlayerView.IVideoPlayerViewListener? {
        return mViewListener
    }

    override fun setMViewListener(mViewListener: IVideoPlayerView.IVideoPlayerViewListener?) {
        this.mViewListener = mViewListener
    }

    override fun getMTitleBarShown(): Boolean {
        // Only VISIBLE counts as shown, so both GONE and INVISIBLE report false.
        return findViewById<LinearLayout>(R.id.titlebarLayout).visibility == View.VISIBLE
    }

    override fun setMTitleBarShown(value: Boolean) {
        val title: LinearLayout = findViewById(R.id.titlebarLayout)
        // Hiding uses GONE rather than INVISIBLE, so the layout also collapses the space the title
        // bar took.
        title.setVisibility(if (value) View.VISIBLE else View.GONE)
    }

    override fun getMPlayerViewShown(): Boolean {
        return findViewById<PlayerView>(R.id.exoPlayerView).visibility == View.VISIBLE
    }

    override fun setMPlayerViewShown(value: Boolean) {
        findViewById<PlayerView>(R.id.exoPlayerView).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun getMYoutubeViewShown(): Boolean {
        return findViewById<FrameLayout>(R.id.youtubeContainer).visibility == View.VISIBLE
    }

    override fun setMYoutubeViewShown(value: Boolean) {
        findViewById<FrameLayout>(R.id.youtubeContainer).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun getMProgressShown(): Boolean {
        return findViewById<ProgressBar>(R.id.videoPlayerProgress).visibility == View.VISIBLE
    }

    override fun setMProgressShown(value: Boolean) {
        findViewById<ProgressBar>(R.id.videoPlayerProgress).visibility = if (value) View.VISIBLE else View.GONE
    }

    private var mPlayer: SimpleExoPlayer? = null
    private var mPlayerHandler: Handler? = null
    private var mBandwidthMeter: DefaultBandwidthMeter? = null

    override fun initializeView(manager: FragmentManager?) {
        mFragmentManager = manager
    }

    override fun playStream(uri: Uri) {
        setMPlayerViewShown(true)
        setMYoutubeViewShown(false)
        initializePlayer()

        // initializePlayer has just assigned mBandwidthMeter, so the assertion holds here. The
        // same meter is given to the player and to this factory, so transfers from this source
        // feed the player's bandwidth estimate.
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(mContext,
                Util.getUserAgent(getContext(), mContext.getString(R.string.app_name)),
                mBandwidthMeter!!)
        // Create a media source using the supplied URI
        val mediaItem = MediaItem.fromUri(uri)

        // A progressive source plays a single media file. No event listener is added on this path,
        // so the progress spinner and the play and pause callbacks stay silent for these streams.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        mPlayer?.setMediaSource(mediaSource)
        mPlayer?.prepare()
    }

    override fun playLiveStream(uri: Uri) {
        setMPlayerViewShown(true)
        setMYoutubeViewShown(false)

        initializePlayer()

        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(mContext,
                Util.getUserAgent(getContext(), mContext.getString(R.string.app_name)),
                mBandwidthMeter!!)
        // Create a media source using the supplied URI
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        // Prepare the player with the source
        mPlayer?.setMediaSource(mediaSource)
        // The listener is attached before prepare, so the buffering state reported during
        // preparation already reaches the spinner.
        mPlayer?.addListener(mPlayerEventListener)
        mPlayer?.prepare()
    }

    override fun playYoutubeVideo(videoId: String) {
        setMPlayerViewShown(false)
        setMYoutubeViewShown(true)

        val youtubeFragment = YoutubeFragment.newInstance(videoId)
        // The transaction is only built here. It is committed through ViewController rather than
        // directly on the fragment manager.
        val transaction: FragmentTransaction = mFragmentManager!!
            .beginTransaction()
            .add(net.caldetra.mea.intersportevents.R.id.youtubeContainer, youtubeFragment)
        ViewController.getInstance().performFragmentTransaction(transaction)
    }

    override fun releaseAll() {
        releasePlayer()
    }

    // Releases the previous player, builds a new player, bandwidth meter and track selector on each
    // call, and binds the newest player to the view.
    private fun initializePlayer() {
        releasePlayer()
        // Looper.myLooper() is null on a thread without a looper, so this must run on a looper
        // thread such as the main thread.
        mPlayerHandler = Handler(Looper.myLooper()!!)
        mBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, factory)

        mPlayer = SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(mBandwidthMeter!!)
                .build()
        // Play-when-ready is set before any source is prepared, so playback starts by itself once
        // prepare has buffered enough, with no separate play call.
        mPlayer?.setPlayWhenReady(true)

        // Bind the player to the view.
        findViewById<PlayerView>(R.id.exoPlayerView).player = mPlayer
    }

    private fun releasePlayer() {
        // The field is not cleared here and still points at the released instance;
        // initializePlayer overwrites it right after this call.
        mPlayer?.release()
    }

    // Attached only in playLiveStream, so every error it sees is reported as a livestream error.
    private val mPlayerEventListener: Player.EventListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            mViewListener?.showLivestreamError()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Shows the spinner only while buffering; the IDLE, READY and ENDED states all hide
            // it.
            setMProgressShown(playbackState == Player.STATE_BUFFERING)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // isPlaying also turns false when the player stalls to buffer, so onPause fires on
            // such a stall as well as on a user pause.
            if(isPlaying) {
                mViewListener?.onPlay()
            } else {
                mViewListener?.onPause()
            }
        }
    }
}
