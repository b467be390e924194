/*
 * Exercises EnterConventionHelper through app launch and direct calls against a mock backend. Each
 * test points the backend URL at the local server and lists two guest convention ids. Launch then
 * enters a single running convention, shows the overview, or first fetches a missing config. The
 * last test covers the profile request made for a logged-in user before the dashboard appears.
 */
package net.caldetra.mea.util

import java.util.concurrent.TimeUnit

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.R
import net.caldetra.mea.TestSupport
import net.caldetra.mea.constants.Format
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

@RunWith(RobolectricTestRunner::class)
class EnterConventionHelperTest {

    private val server = MockWebServer()
    private val prefs = GlobalPreferences.getInstance()

    @Before
    fun setUp() {
        server.start()
        // commit writes synchronously, so the activity launched later reads the mock URL and the
        // guest ids.
        TestSupport.prefs().edit().putString(GlobalPreferences.BACKEND_URL, server.url("/").toString())
            .putStringSet(GlobalPreferences.GUEST_CONVENTION_IDS, setOf("1", "2")).commit()
        // The menu's static instance would otherwise carry over from an earlier test.
        MainMenuFragment.reset()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun singleConventionIsEnteredWithSyncedConfig() {
        TestSupport.convention(1)
        TestSupport.config(1, "{}")
        val activity = TestSupport.start()
        // A single future convention with a synced config is entered at launch. The test expects
        // the dashboard, the current convention set, the language marked selected and the menu
        // placed.
        assertTrue(TestSupport.screen(activity) is DashboardFragment)
        assertEquals(1L, prefs.currentConventionLong)
        assertTrue(prefs.isLanguageSelected("1"))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.menuContainer) is MainMenuFragment)
    }

    @Test
    fun overviewForNoneSeveralOrShownEventCode() {
        assertTrue(TestSupport.screen(TestSupport.start()) is ConventionOverviewFragment)
        TestSupport.convention(1)
        TestSupport.config(1, "{}")
        TestSupport.prefs().edit().putBoolean(GlobalPreferences.SHOW_EVENT_CODE, true).commit()
        // With one convention but event-code display on, launch still gives the overview.
        assertTrue(TestSupport.screen(TestSupport.start()) is ConventionOverviewFragment)
        TestSupport.prefs().edit().putBoolean(GlobalPreferences.SHOW_EVENT_CODE, false).commit()
        TestSupport.convention(2, past = true)
        assertTrue(TestSupport.screen(TestSupport.start()) is ConventionOverviewFragment)
        // With event code off and a second, already ended convention added, launch again gives the
        // overview and leaves no current convention.
        assertNull(prefs.currentConventionLong)
    }

    @Test
    fun missingConfigIsFetchedStoredAndReachesFormat() {
        TestSupport.convention(1, "Australia/Perth")
        TestSupport.awaitFormat()
        server.enqueue(MockResponse().setBody("""{"dateFormat":"DMY","timeFormat":"24"}"""))
        val activity = TestSupport.start()
        // Convention 1 has no stored config, so launch requests it and gets the queued body.
        assertEquals("/conventions/1/config", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // Waits for the stored sync flag and for Format's re-initialization after the config
        // arrives.
        TestSupport.idle { prefs.isConventionConfigSync("1") && !Format.isInitializing() }
        assertEquals("DMY", prefs.dateFormat)
        assertEquals("Australia/Perth", Format.getConventionTimeZone())
        assertNull(TestSupport.screen(activity))
    }

    @Test
    fun loggedInUserGetsProfileBeforeDashboard() {
        TestSupport.config(1, "{}")
        val activity = TestSupport.start()
        TestSupport.login("token-1")
        var entered = false
        // This first profile request fails. Entry stops, the callback stays uncalled and the
        // overview remains.
        server.enqueue(MockResponse().setResponseCode(500))
        EnterConventionHelper.enterConvention(1, object : EnteringConventionCallback {
            override fun enteringComplete() { entered = true }
        })
        // The stored token goes unchanged into the Authorization header.
        assertEquals("token-1", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Authorization"))
        TestSupport.idle()
        assertFalse(entered)
        assertTrue(TestSupport.screen(activity) is ConventionOverviewFragment)

        server.enqueue(MockResponse().setBody("""{"personId":"p-42","personEmail":"ada@example.org"}"""))
        EnterConventionHelper.enterConvention(1, object : EnteringConventionCallback {
            override fun enteringComplete() { entered = true }
        })
        // A successful profile response stores the profile and completes the entry; the dashboard
        // follows.
        TestSupport.idle { entered }
        assertEquals("ada@example.org", UserPreferences.profile!!.personEmail)
        TestSupport.idle { TestSupport.screen(activity) is DashboardFragment }

        // A later entry without a callback does not call the earlier one.
        entered = false
        server.enqueue(MockResponse().setBody("""{"personId":"p-43"}"""))
        EnterConventionHelper.enterConvention(1)
        TestSupport.idle { UserPreferences.profile!!.personId == "p-43" }
        // A final idle lets pending posts run before checking that the flag stayed false.
        TestSupport.idle()
        assertFalse(entered)
    }
}
