/*
 * Contract for the privacy settings view: callers set its flags and listener, then call
 * initializeView. The listener hears the personal-info button and the final choices.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import androidx.fragment.app.FragmentManager

interface IPrivacyView {
    var visible: Boolean
    var isExhibitor: Boolean
    var isSpeaker: Boolean
    var fromProfile: Boolean
    var trackingVisible: Boolean
    var trackingRequired: Boolean
    var emailFlag: Boolean
    var chatFlag: Boolean
    var pictureFlag: Boolean
    var trackingFlag: Boolean
    var viewListener: IPrivacyViewListener?

    fun initializeView(manager: FragmentManager)

    interface IPrivacyViewListener {
        fun personalInfoButtonClicked()
        // Tracking comes third here, unlike the order of the flags above.
        fun onNextClicked(email: Boolean, chat: Boolean, tracking: Boolean, visible: Boolean, picture: Boolean)
    }
}
