/*
 * Checks which tracking calls reach Matomo and with which parameters, using the mock server as the
 * piwik server. setUp queues three empty answers, clears the static tracker by reflection, selects
 * convention 1 with a profile and sets a device id. Each test then stores a config and drives
 * MatomoTracker.
 */
package net.caldetra.mea.util

import android.provider.Settings

import java.util.concurrent.TimeUnit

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

import net.caldetra.mea.Main
import net.caldetra.mea.TestSupport
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.Profile
import net.caldetra.mea.user.UserPreferences

@RunWith(RobolectricTestRunner::class)
class MatomoTrackerTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // Enough answers for the three hits the first test expects.
        repeat(3) { server.enqueue(MockResponse()) }
        // A new process has no tracker yet.
        MatomoTracker::class.java.getDeclaredField("mTracker").apply { isAccessible = true }.set(null, null)
        TestSupport.convention(1)
        GlobalPreferences.getInstance().currentConvention = "1"
        UserPreferences.profile = Profile("p-42", null)
        Settings.Secure.putString(Main.getContext().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Stores a config that switches analytics and personal tracking, with the tracker URL under
     * the mock server's /m path and site id 7.
     */
    private fun config(analytics: Boolean, personal: Boolean) = TestSupport.config(1,
        """{"analyticsEnabled":$analytics,"analyticsPersonal":$personal,"piwikServer":"${server.url("/m")}","piwikId":"7"}""")

    /**
     * Waits up to five seconds for the next request; the !! fails the test when none arrives.
     */
    private fun nextHit() = server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!

    @Test
    fun screensEventsAndVideoReachMatomo() {
        config(analytics = true, personal = true)
        TestSupport.login("token-1")
        // The first hit of this process is a video.
        MatomoTracker.track3QVideo("g-1", "30", "video", 5)
        val video = nextHit()
        // Hits go to matomo.php under the configured path. They carry the site id and, with
        // personal tracking on, the profile id as uid.
        assertEquals("/m/matomo.php", video.encodedPath())
        assertEquals("mea/video/5", video.queryParameter("ma_ti"))
        assertEquals("7", video.queryParameter("idsite"))
        assertEquals("p-42", video.queryParameter("uid"))

        MatomoTracker.trackAgenda(3)
        MatomoTracker.trackExhibitorEvent(7, MatomoTracker.EVENT_EXHIBITOR_BLOCK, 3)
        // The screen hit is expected before the event hit, matching call order.
        val screen = nextHit()
        assertEquals("/m/matomo.php", screen.encodedPath())
        assertEquals("mea/agenda/3", screen.queryParameter("url"))
        assertEquals("7", screen.queryParameter("idsite"))
        assertEquals("p-42", screen.queryParameter("uid"))
        val event = nextHit()
        assertEquals("mea/exhibitor/7", event.queryParameter("e_c"))
        assertEquals("exhibitor-block/3", event.queryParameter("e_a"))
    }

    @Test
    fun tracksOnlyWithConsent() {
        config(analytics = false, personal = true)
        TestSupport.login("token-1")
        MatomoTracker.trackAgenda(1)
        MatomoTracker.track3QVideo("g-1", "30", "video", 1)
        config(analytics = true, personal = false)
        MatomoTracker.trackAgenda(2)
        MatomoTracker.track3QVideo("g-2", "30", "video", 2)
        TestSupport.login(null)
        MatomoTracker.trackAgenda(3)
        // The consent flag is stored per convention, hence the appended id.
        TestSupport.prefs().edit().putBoolean(GlobalPreferences.USAGE_TRACKING + 1, true).commit()
        MatomoTracker.trackAgenda(4)
        // Of the six calls, only the one made after consent was stored is sent; the request count
        // confirms nothing else went out.
        assertEquals("mea/agenda/4", nextHit().queryParameter("url"))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun trackingDefaultFollowsOptInAndRequired() {
        // The default is on unless opt-in is configured, and required tracking turns it back on
        // even with opt-in.
        TestSupport.config(1, """{"analyticsOptIn":false}""")
        assertTrue(MatomoTracker.trackingDefaultValue)
        TestSupport.config(1, """{"analyticsOptIn":true}""")
        assertFalse(MatomoTracker.trackingDefaultValue)
        TestSupport.config(1, """{"analyticsOptIn":true,"analyticsRequired":true}""")
        assertTrue(MatomoTracker.trackingDefaultValue)
    }
}
