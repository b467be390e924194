/*
 * Launches the app with no conventions stored and expects the convention overview in the main
 * fragment container.
 */
package net.caldetra.mea

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherEntersConventionFlow() {
        assertTrue(TestSupport.screen(TestSupport.start()) is ConventionOverviewFragment)
    }
}
