package net.caldetra.mea

import android.content.Context
import android.os.Looper

import java.time.Duration
import java.util.Date

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager

// Shared steps of the tests: database rows, stored settings, the launcher activity, waiting.
object TestSupport {

    private const val DAY = 86_400_000L

    fun prefs() = Main.getContext().getSharedPreferences("globalPreferences", Context.MODE_PRIVATE)

    // A convention that ends in the future, or one that ended yesterday.
    fun convention(id: Long, timezone: String = "Europe/Berlin", community: Boolean = false, past: Boolean = false) {
        val now = System.currentTimeMillis()
        val end = if (past) now - DAY else now + DAY
        DatabaseController.getDaoSession().conventionDao.insert(Convention(id, timezone, Date(end - 2 * DAY), Date(end), community))
    }

    // Stores a convention's config as synced.
    fun config(id: Long, json: String) {
        prefs().edit().putString(GlobalPreferences.CONFIG + id, json).putBoolean(GlobalPreferences.CONFIG_SYNC + id, true).commit()
    }

    // Stores the auth token the login would write (null logs out).
    fun login(token: String?) = Main.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
        .edit().putString(UserManager.AUTH_TOKEN, token).commit()

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun screen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    // Runs the main looper and the clock until the condition holds (background work posts back to
    // the main looper, and players wait for the clock).
    fun idle(condition: () -> Boolean = { true }) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    fun awaitFormat() = idle { !Format.isInitializing() }
}
