/*
 * Inflates the privacy view in three setups and checks which rows show, which toggles lock and
 * what the next button reports. show() stores convention 1 with a config and a profile email, then
 * launches the activity and inflates the layout. It then applies the flags, installs a listener
 * that records the five booleans, and only then initializes the view.
 */
package net.caldetra.mea.view

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import net.caldetra.mea.R
import net.caldetra.mea.TestSupport
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.Profile
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.fragments.profile.privacy.IPrivacyView
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyViewImpl

@RunWith(RobolectricTestRunner::class)
class PrivacyViewTest {

    /**
     * Last reported choices in listener order: email, chat, tracking, visible, picture. Null until
     * next is clicked.
     */
    private var reported: List<Boolean>? = null
    private lateinit var view: PrivacyViewImpl

    private fun show(config: String, email: String?, flags: PrivacyViewImpl.() -> Unit) {
        TestSupport.convention(1)
        TestSupport.config(1, config)
        GlobalPreferences.getInstance().currentConvention = "1"
        UserPreferences.profile = Profile("p-1", email)
        val activity = TestSupport.start()
        // Inflated without a parent, so the view is not attached to the activity window.
        view = activity.layoutInflater.inflate(R.layout.view_privacy, null) as PrivacyViewImpl
        view.flags()
        view.viewListener = object : IPrivacyView.IPrivacyViewListener {
            override fun personalInfoButtonClicked() {}
            override fun onNextClicked(email: Boolean, chat: Boolean, tracking: Boolean, visible: Boolean, picture: Boolean) {
                reported = listOf(email, chat, tracking, visible, picture)
            }
        }
        view.initializeView(activity.supportFragmentManager)
    }

    private fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE
    private fun toggle(id: Int) = view.findViewById<MeaToggle>(id)
    private val next get() = view.findViewById<View>(R.id.nextButton)

    @Test
    fun setupModeShowsEnabledRowsAndReportsChoices() {
        show("""{"chatEnabled":true,"userProfileEmailEnabled":true}""", "ada@example.org") {
            trackingVisible = true
            trackingFlag = true
        }
        // Email and chat rows follow the config switches, and tracking follows trackingVisible.
        // Picture is off in the config, and personal info is expected only when opened from the
        // profile.
        assertTrue(shown(R.id.emailLayout) && shown(R.id.chatLayout) && shown(R.id.trackingLayout))
        assertFalse(shown(R.id.pictureLayout) || shown(R.id.personalInfoLayout))
        toggle(R.id.visibleToggle).performClick()
        // Clicking visible makes it report false and is expected to disable the email and chat
        // toggles.
        assertFalse(toggle(R.id.emailToggle).isEnabled || toggle(R.id.chatToggle).isEnabled)
        next.performClick()
        // Tracking reports true because trackingFlag was set in show's block.
        assertEquals(listOf(false, true, true, false, false), reported)
    }

    @Test
    fun hiddenAndLockedRows() {
        show("""{"chatEnabled":false,"userProfileEmailEnabled":true,"pictureEnabled":true}""", null) {
            trackingVisible = true
            trackingRequired = true
            isSpeaker = true
            pictureFlag = true
        }
        // The email row hides without a profile email, even though the config enables it; chat is
        // off in the config.
        assertFalse(shown(R.id.emailLayout) || shown(R.id.chatLayout))
        // Required tracking and the speaker flag are expected to lock the tracking and visible
        // toggles.
        assertFalse(toggle(R.id.trackingToggle).isEnabled || toggle(R.id.visibleToggle).isEnabled)
        assertTrue(shown(R.id.trackingInfoText) && shown(R.id.pictureLayout))
        // The double asterisk appears on the label in this locked setup but not in profile mode.
        assertEquals("Visible to other participants**", view.findViewById<TextView>(R.id.visibleInfoLabel).text.toString())
        next.performClick()
        assertEquals(listOf(false, false, false, true, true), reported)
    }

    @Test
    fun profileModeEnablesSaveAndAsksBeforeHiding() {
        show("""{"chatEnabled":true}""", null) { fromProfile = true }
        // Opened from the profile, the save button starts disabled, and tracking stays hidden
        // since trackingVisible is not set.
        assertFalse(next.isEnabled || shown(R.id.trackingLayout))
        assertTrue(shown(R.id.personalInfoLayout))
        assertEquals("Visible to other participants", view.findViewById<TextView>(R.id.visibleInfoLabel).text.toString())
        toggle(R.id.visibleToggle).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Notice", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.startsWith("If you are not visible"))
        assertEquals("Apply", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Cancelling the confirmation keeps visibility on and chat enabled, yet the button ends up
        // enabled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.idle()
        assertTrue(toggle(R.id.visibleToggle).isChecked && toggle(R.id.chatToggle).isEnabled)
        assertTrue(next.isEnabled)
    }
}
