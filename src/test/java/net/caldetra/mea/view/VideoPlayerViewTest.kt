/*
 * Drives the video player view inside the launched activity against a mock server. It checks which
 * of the YouTube and ExoPlayer views shows and that a new stream releases the old player. It also
 * checks that a failing live stream reports one error and hides the progress. tearDown releases
 * the players before the server stops.
 */
package net.caldetra.mea.view

import android.net.Uri
import android.view.ViewGroup.LayoutParams

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.MainActivity
import net.caldetra.mea.R
import net.caldetra.mea.TestSupport
import net.caldetra.mea.view.fragments.YoutubeFragment
import net.caldetra.mea.view.fragments.videoPlayer.IVideoPlayerView
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerViewImpl

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    private val server = MockWebServer()
    private var errors = 0
    private lateinit var activity: MainActivity
    private lateinit var view: VideoPlayerViewImpl

    @Before
    fun setUp() {
        server.start()
        activity = TestSupport.start()
        view = activity.layoutInflater.inflate(R.layout.view_video_player, null) as VideoPlayerViewImpl
        // Added to the activity so that fragments placed into its YouTube container can be found
        // by id.
        activity.addContentView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        view.initializeView(activity.supportFragmentManager)
        view.setMViewListener(object : IVideoPlayerView.IVideoPlayerViewListener {
            // Counts error callbacks; the failing-stream test waits for exactly one.
            override fun showLivestreamError() { errors++ }
            override fun onPlay() {}
            override fun onPause() {}
        })
    }

    @After
    fun tearDown() {
        view.releaseAll()
        server.shutdown()
    }

    @Test
    fun playsYoutubeStreamAndLiveStream() {
        view.playYoutubeVideo("abc")
        // The YouTube fragment arrives through a transaction, so the looper must run before it can
        // be found.
        TestSupport.idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.youtubeContainer) is YoutubeFragment)
        assertFalse(view.getMPlayerViewShown())
        view.setMTitleBarShown(false)
        assertFalse(view.getMTitleBarShown())

        view.playStream(Uri.parse(server.url("/video.mp4").toString()))
        assertTrue(view.getMPlayerViewShown() && !view.getMYoutubeViewShown())
        // Kept so the test can check below that the live stream replaced and released it.
        val first = view.findViewById<PlayerView>(R.id.exoPlayerView).player!!
        // No answer from the server: the live stream stays buffering.
        view.playLiveStream(Uri.parse(server.url("/live.m3u8").toString()))
        // idle also advances the clock, which the player needs before it reports buffering.
        TestSupport.idle { view.getMProgressShown() }
        // The first stream's player was released.
        assertEquals(Player.STATE_IDLE, first.playbackState)
    }

    @Test
    fun failingLiveStreamReportsError() {
        // A body that is not a playlist makes the live stream fail.
        server.enqueue(MockResponse().setBody("no playlist"))
        view.playLiveStream(Uri.parse(server.url("/live.m3u8").toString()))
        TestSupport.idle { errors == 1 }
        assertFalse(view.getMProgressShown())
    }
}
