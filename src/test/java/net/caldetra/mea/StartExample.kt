package net.caldetra.mea

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The app's host for the README's start command: opens the launcher activity and prints its screen.
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val activity = TestSupport.start()
        println("Screen shown: " + TestSupport.screen(activity)?.javaClass?.simpleName)
    }
}
