/*
 * Checks that Format takes date order, clock style and time zone from the current convention's
 * stored config and database row. setUp stores a New York convention with a day-first, 24-hour
 * config and waits for Format's background initialization. The tests then swap the config or the
 * convention and wait again.
 */
package net.caldetra.mea.constants

import java.util.Locale
import java.util.TimeZone

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.TestSupport
import net.caldetra.mea.constants.Format.eDateTimeFormats
import net.caldetra.mea.settings.GlobalPreferences

@RunWith(RobolectricTestRunner::class)
class FormatTest {

    @Before
    fun setUp() {
        TestSupport.convention(1, "America/New_York")
        TestSupport.config(1, """{"dateFormat":"DMY","timeFormat":"24"}""")
        GlobalPreferences.getInstance().currentConvention = "1"
        // Format initializes in the background, so asserting before isInitializing turns false
        // could see the old formats.
        TestSupport.awaitFormat()
    }

    @Test
    fun formatsInConventionFormatAndZone() {
        // Day-first order prints day and month without leading zeros, separated by dots.
        assertEquals("5.3.2024", Format.convert("2024-03-05", eDateTimeFormats.date))
        assertEquals("14:30", Format.convert("14:30", eDateTimeFormats.time))
        assertEquals("5. März 2024 14:30", Format.convert("2024-03-05 14:30:00", eDateTimeFormats.news))
        // 12:00 UTC is 07:00 in New York
        assertEquals("07:00", Format.convert(1709640000000L, "HH:mm", Locale.ENGLISH))
        // The reverse parse reads the wall time in New York's zone and yields the same instant as
        // the line above.
        assertEquals(1709640000000L, Format.convertToUnix("2024-03-05 07:00", "yyyy-MM-dd HH:mm"))
        assertEquals("America/New_York", Format.createCalendarInstance().timeZone.id)
    }

    @Test
    fun otherDateOrderAndClockAreEnglish() {
        TestSupport.config(1, """{"dateFormat":"MDY","timeFormat":"12"}""")
        // initialize() re-reads the newly stored config before the wait.
        Format.initialize()
        TestSupport.awaitFormat()
        // Month-first order with a 12-hour clock gives zero-padded parts separated by slashes, and
        // AM/PM.
        assertEquals("03/05/2024", Format.convert("2024-03-05", eDateTimeFormats.date))
        assertEquals("2:30 PM", Format.convert("14:30", eDateTimeFormats.time))
        assertEquals("March 05, 2024 2:30 PM", Format.convert("2024-03-05 14:30:00", eDateTimeFormats.news))
    }

    @Test
    fun conventionSwitchReinitializes() {
        TestSupport.convention(2, "Asia/Tokyo")
        TestSupport.config(2, """{"dateFormat":"MDY","timeFormat":"12"}""")
        GlobalPreferences.getInstance().currentConvention = "2"
        // Setting currentConvention alone is expected to start re-initialization; no initialize()
        // call comes before this wait.
        TestSupport.awaitFormat()
        assertEquals("Asia/Tokyo", Format.getConventionTimeZone())
        assertEquals("2:30 PM", Format.convert("14:30", eDateTimeFormats.time))

        // A convention without its row (data cleared) falls back to the device zone.
        GlobalPreferences.getInstance().currentConvention = "9"
        Format.initialize()
        TestSupport.awaitFormat()
        assertEquals(TimeZone.getDefault().id, Format.getConventionTimeZone())
    }
}
