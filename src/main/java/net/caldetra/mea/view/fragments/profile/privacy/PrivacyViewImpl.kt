/*
 * Builds a privacy settings screen as a RelativeLayout that the caller configures through the
 * IPrivacyView flags and then sets up with initializeView. That method shows or hides the email,
 * chat, tracking and picture rows from global settings and caller flags, and seeds each toggle
 * from its flag. It wires the visibility toggle so that turning it off disables the email and chat
 * toggles through changeMailAndChatStatus. In profile mode the bottom button starts disabled and a
 * toggle change enables it. A click on that button passes the current state of all five toggles to
 * viewListener.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaDialogHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaToggle
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * The JvmOverloads constructor gives the three View constructors, so the class can be inflated
 * from XML. The child views are looked up by id, so the inflated layout must contain every id used
 * below.
 */
class PrivacyViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IPrivacyView {

    /**
     * Both singletons are read during initializeView, and only the colors are read after it.
     */
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * Seed values only: initializeView copies them into the toggles and never writes them back.
     * onNextClicked reads the toggles instead.
     */
    override var visible: Boolean = true

    override var isExhibitor: Boolean = false
    override var isSpeaker: Boolean = false
    /**
     * Switches between profile mode (true) and setup mode (false). Besides initializeView, it is
     * also read each time the visibility toggle's listener fires.
     */
    override var fromProfile: Boolean = false
    /**
     * Unlike the other rows, the tracking row depends on these caller flags, not on
     * GlobalPreferences.
     */
    override var trackingVisible: Boolean = false
    override var trackingRequired: Boolean = false
    override var emailFlag: Boolean = false
    override var chatFlag: Boolean = true
    override var pictureFlag: Boolean = false
    override var trackingFlag: Boolean = false
    /**
     * Nullable. With no listener, clicks on the next and personal info buttons do nothing.
     */
    override var viewListener: IPrivacyView.IPrivacyViewListener? = null

    // Child views, looked up on every access
    private val emailInfoLabel: MeaRegularTextView get() = findViewById(R.id.emailInfoLabel)
    private val emailToggle: MeaToggle get() = findViewById(R.id.emailToggle)
    private val emailLayout: RelativeLayout get() = findViewById(R.id.emailLayout)
    private val emailDivider: MeaDivider get() = findViewById(R.id.emailDivider)
    private val chatInfoLabel: MeaRegularTextView get() = findViewById(R.id.chatInfoLabel)
    private val chatToggle: MeaToggle get() = findViewById(R.id.chatToggle)
    private val chatLayout: RelativeLayout get() = findViewById(R.id.chatLayout)
    private val chatDivider: MeaDivider get() = findViewById(R.id.chatDivider)
    private val trackingInfoLabel: MeaRegularTextView get() = findViewById(R.id.trackingInfoLabel)
    private val trackingInfoText: MeaRegularTextView get() = findViewById(R.id.trackingInfoText)
    private val trackingToggle: MeaToggle get() = findViewById(R.id.trackingToggle)
    private val trackingLayout: RelativeLayout get() = findViewById(R.id.trackingLayout)
    private val trackingDivider: MeaDivider get() = findViewById(R.id.trackingDivider)
    private val pictureInfoLabel: MeaRegularTextView get() = findViewById(R.id.pictureInfoLabel)
    private val pictureToggle: MeaToggle get() = findViewById(R.id.pictureToggle)
    private val pictureLayout: RelativeLayout get() = findViewById(R.id.pictureLayout)
    private val pictureDivider: MeaDivider get() = findViewById(R.id.pictureDivider)
    private val infoText: MeaRegularTextView get() = findViewById(R.id.infoText)
    private val visibleInfoText: MeaRegularTextView get() = findViewById(R.id.visibleInfoText)
    private val visibleInfoLabel: MeaRegularTextView get() = findViewById(R.id.visibleInfoLabel)
    private val visibleToggle: MeaToggle get() = findViewById(R.id.visibleToggle)
    private val personalInfoLayout: RelativeLayout get() = findViewById(R.id.personalInfoLayout)
    private val personalInfoHeadline: MeaRegularTextView get() = findViewById(R.id.personalInfoHeadline)
    private val personalInfoText: MeaRegularTextView get() = findViewById(R.id.personalInfoText)
    private val personalInfoButton: MeaButton get() = findViewById(R.id.personalInfoButton)
    private val dsgvoDivider: MeaDivider get() = findViewById(R.id.dsgvoDivider)
    private val nextButtonBackground: LinearLayout get() = findViewById(R.id.nextButtonBackground)
    private val nextButton: MeaButton get() = findViewById(R.id.nextButton)

    /**
     * Must run after the flags are set. It configures each row in turn, then the visibility
     * section, the personal info block and the next button. manager is passed to LinkToWebView so
     * that links in the labels are handled.
     */
    override fun initializeView(manager: FragmentManager) {

        setBackgroundColor(colors.lighterBackgroundColor)

        // The email row is shown only when email is enabled globally and the profile has an email
        // address. UserPreferences.profile must be non-null here, or the !! throws.
        if (globalPreferences.userProfileEmailEnabled &&
                Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            emailInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_MAIL_PUBLIC))
            emailInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            emailInfoLabel.setTextColor(colors.fontColor)
            emailToggle.setBackgroundColor(colors.lighterBackgroundColor)
            emailToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            emailToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            // The toggle is seeded before its listener is attached, so the initial value cannot
            // enable the save button.
            emailToggle.isChecked = emailFlag
            // In profile mode, any change to this toggle enables the save button.
            if (fromProfile) {
                emailToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            emailLayout.visibility = View.GONE
            emailDivider.visibility = View.GONE
            // Hidden rows are forced unchecked, so onNextClicked reports false for them.
            emailToggle.isChecked = false
        }

        if (globalPreferences.chatEnabled) {
            chatInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_CHAT_ACTIVE))
            chatInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            chatInfoLabel.setTextColor(colors.fontColor)
            chatToggle.setBackgroundColor(colors.lighterBackgroundColor)
            chatToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            chatToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            chatToggle.isChecked = chatFlag
            if (fromProfile) {
                chatToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            chatLayout.visibility = View.GONE
            chatDivider.visibility = View.GONE
            chatToggle.isChecked = false
        }

        if (trackingVisible) {
            // A required permission locks the toggle, greys the label and shows the explanation
            // text. Otherwise the toggle stays editable and the text is hidden.
            if (trackingRequired) {
                trackingInfoLabel.setTextColor(colors.separatorColor)
                trackingToggle.isEnabled = false
                trackingInfoText.visibility = View.VISIBLE
                trackingInfoText.text = L.get(LKey.USER_LBL_TRACKING_TEXT)
                trackingInfoText.setTextColor(colors.lighterFontColor)
            } else {
                trackingInfoLabel.setTextColor(colors.fontColor)
                trackingToggle.isEnabled = true
                trackingInfoText.visibility = View.GONE
            }
            // Two asterisks are appended after the prepared label text.
            trackingInfoLabel.text = "${Utils.prepareContent(L.get(LKey.USER_LBL_TRACKING_PERMISSION))}**"
            trackingInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            trackingToggle.setBackgroundColor(colors.lighterBackgroundColor)
            trackingToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            trackingToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            trackingToggle.isChecked = trackingFlag
            if (fromProfile) {
                trackingToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            trackingInfoText.visibility = View.GONE
            trackingLayout.visibility = View.GONE
            trackingDivider.visibility = View.GONE
            // The row is hidden and unchecked, so tracking is reported as false.
            trackingToggle.isChecked = false
        }

        if (globalPreferences.pictureEnabled) {
            pictureInfoLabel.text = Utils.prepareContent(L.get(LKey.USER_LBL_PICTURE_ACTIVE))
            pictureInfoLabel.movementMethod = LinkToWebView(manager).openUrlExtern(true)
            pictureInfoLabel.setTextColor(colors.fontColor)
            pictureToggle.setBackgroundColor(colors.lighterBackgroundColor)
            pictureToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
            pictureToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))
            pictureToggle.isChecked = pictureFlag
            if (fromProfile) {
                pictureToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
                    override fun OnCheckChange(checked: Boolean) {
                        nextButton.alpha = 1f
                        nextButton.isEnabled = true
                    }
                })
            }
        } else {
            pictureLayout.visibility = View.GONE
            pictureDivider.visibility = View.GONE
            pictureToggle.isChecked = false
        }

        // The introductory texts appear only in setup mode. In profile mode both are hidden.
        if (!fromProfile) {
            infoText.setTextColor(colors.lighterFontColor)
            infoText.text = Utils.prepareContent(L.get(LKey.SETUP_LBL_INFO_PRIVACY))
            visibleInfoText.setTextColor(colors.lighterFontColor)
            visibleInfoText.text = Utils.prepareContent(L.get(LKey.SETUP_LBL_VISIBLE_TEXT))
        } else {
            infoText.visibility = View.GONE
            visibleInfoText.visibility = View.GONE
        }
        // In profile mode the last character of the localized string is dropped. For example, a
        // 12-character string shows its first 11. In setup mode the string is shown whole.
        val visibleSwitchText = if (fromProfile) L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).substring(0, L.get(LKey.SETUP_LBL_VISIBLE_SWITCH).length-1) else L.get(LKey.SETUP_LBL_VISIBLE_SWITCH)
        visibleInfoLabel.text = visibleSwitchText
        visibleInfoLabel.setTextColor(colors.fontColor)
        visibleToggle.setBackgroundColor(colors.lighterBackgroundColor)
        visibleToggle.setPositiveText(L.get(LKey.GENERAL_LBL_YES))
        visibleToggle.setNegativeText(L.get(LKey.GENERAL_LBL_NO))

        // The visibility toggle is always shown and is seeded from visible.
        visibleToggle.isChecked = visible

        // Speakers and exhibitors cannot change visibility. The toggle is locked, an explanation
        // is shown, and one asterisk is appended to the label.
        if (isSpeaker || isExhibitor) {
            visibleToggle.isEnabled = false
            visibleInfoText.visibility = View.VISIBLE
            visibleInfoText.text = L.get(LKey.SETUP_LBL_VISIBLE_SWITCH_SPEAKER)
            visibleInfoLabel.text = "$visibleSwitchText*"
        }

        // Applies the starting visibility, so the email and chat toggles start disabled when the
        // profile is invisible.
        changeMailAndChatStatus(visible)

        // Only listener that is attached in both modes. In setup mode, email and chat follow the
        // toggle directly. In profile mode, switching off asks for confirmation first.
        visibleToggle.setOnCheckChangeListener(object : MeaToggle.OnCheckChangeListener {
            override fun OnCheckChange(checked: Boolean) {
                if (fromProfile) {
                    // The toggle already shows unchecked while the dialog is open. Email and chat
                    // stay enabled until the user confirms.
                    if (!checked) {
                        val confictingInfoText = L.get(LKey.SETUP_LBL_VISIBLE_TEXT)
                        val dialog = MeaDialogHelper()
                            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                            .setMessage(if (fromProfile) confictingInfoText.substring(1, confictingInfoText.length) else confictingInfoText)
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_APPLY))
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL))
                        dialog.createDialog(object : MeaDialogHelper.DialogCallback {
                            override fun onPositiveButtonClicked() {
                                changeMailAndChatStatus(false)
                            }

                            override fun onNegativeButtonClicked() {
                                // Cancel restores the checked state, so the profile stays visible
                                // and email and chat are left as they were.
                                visibleToggle.isChecked = true
                            }
                        }).show()
                    } else {
                        changeMailAndChatStatus(true)
                    }
                } else {
                    if (!fromProfile) {
                        changeMailAndChatStatus(checked)
                    }
                }
                // The save button is enabled whatever the dialog outcome, because the toggle
                // changed.
                if (fromProfile) {
                    nextButton.alpha = 1f
                    nextButton.isEnabled = true
                }
            }
        })

        if (fromProfile) {
            // The personal info block appears only in profile mode. In setup mode it and its
            // divider are hidden.
            personalInfoLayout.visibility = View.VISIBLE

            personalInfoHeadline.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO)
            personalInfoHeadline.setTextColor(colors.corporateLinkColor)

            personalInfoText.text = L.get(LKey.SETUP_LBL_PERSONAL_INFO_DESC)
            personalInfoText.setTextColor(colors.lighterFontColor)

            personalInfoButton.text = L.get(LKey.GENERAL_BTN_SHOW)
            personalInfoButton.setOnClickListener { viewListener?.personalInfoButtonClicked() }

            // The width is read after 400 ms so that the visibility toggle has been laid out. Read
            // at once, it could still be 0. This needs a Looper on the calling thread.
            Handler().postDelayed(Runnable { personalInfoButton.width = visibleToggle.width }, 400)
        } else {
            personalInfoLayout.visibility = View.GONE
            dsgvoDivider.visibility = View.GONE
        }

        nextButtonBackground.setBackgroundColor(colors.lighterBackgroundColor)

        // In profile mode the button starts faded and disabled, and the listeners above restore it
        // on the first change. In setup mode it stays enabled as "next".
        if (fromProfile) {
            nextButton.alpha = 0.25f
            nextButton.isEnabled = false
            nextButton.text = L.get(LKey.GENERAL_BTN_SAVE)
        } else {
            nextButton.text = L.get(LKey.GENERAL_BTN_NEXT)
        }
        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Toggle states are read at click time. Rows that are hidden or forced off report
                // false.
                viewListener?.onNextClicked(emailToggle.isChecked, chatToggle.isChecked, trackingToggle.isChecked, visibleToggle.isChecked, pictureToggle.isChecked)
            }
        })
    }

    /**
     * Enables or disables the email and chat toggles without changing their checked state. For
     * example, active=false disables both and greys both labels with separatorColor. Toggles are
     * changed only for rows shown under the same conditions as in initializeView. Label colors
     * change even when a row is hidden. Requires UserPreferences.profile to be non-null.
     */
    private fun changeMailAndChatStatus(active: Boolean) {
        if (GlobalPreferences.getInstance().userProfileEmailEnabled && Utils.hasContent(UserPreferences.profile!!.personEmail)) {
            emailToggle.isEnabled = active
        }
        if (GlobalPreferences.getInstance().chatEnabled) {
            chatToggle.isEnabled = active
        }
        if (active) {
            emailInfoLabel.setTextColor(colors.fontColor)
            chatInfoLabel.setTextColor(colors.fontColor)
        } else {
            emailInfoLabel.setTextColor(colors.separatorColor)
            chatInfoLabel.setTextColor(colors.separatorColor)
        }
    }
}
