/*
 * Decides which convention to open and runs the entry sequence for it. The no-argument
 * enterConvention gathers the conventions that are visible to the current user. With exactly one
 * and no event code shown, it stores that one as current and enters it; otherwise it opens the
 * overview. enterConvention(id) settles the convention language, then either rebuilds the menu and
 * shows the dashboard (after a profile request for logged-in users) or, when the config is not yet
 * synced, only starts a config fetch. A callback passed to the two-argument overload lives in
 * shared state only until the following entry picks it up.
 */
package net.caldetra.mea.util

import com.joshdholtz.sentry.Sentry

import java.util.Collections

import net.caldetra.mea.controll.LanguageController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.controll.refac.ConfigController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.interfaces.EnteringConventionCallback
import net.caldetra.mea.model.greenDao.Convention
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.comparators.CoventionIdComperator
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.DashboardFragment
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

/**
 * Singleton; the callback stored below belongs to the one entry that follows it.
 */
object EnterConventionHelper {

    /**
     * Prefixed to every breadcrumb message so the entries can be traced to this helper.
     */
    private val TAG = EnterConventionHelper::class.java.simpleName
    /**
     * Set by the two-argument overload and taken (cleared) by the enterConvention(id) call it makes,
     * so a later call without a callback notifies none.
     */
    private var mEnterCallback: EnteringConventionCallback? = null

    /**
     * Logged-in users see their convention list plus communities; guests see the upcoming and past
     * conventions for their stored guest ids plus communities.
     */
    fun enterConvention() {
        val allConventions: MutableList<Convention> = mutableListOf()
        if (UserManager.isLoggedIn()) {
            val conventionList = ConventionQueries.getInstance().conventionList
            allConventions.addAll(conventionList)

            val communities = ConventionQueries.getInstance().communities
            allConventions.addAll(communities)
        } else {
            val upcomingConventions = GlobalPreferences.getInstance().guestConventionIds.let {
                ConventionQueries.getInstance().getUpcomingConventions(
                    ConventionController.convertConventionIds(it))
            }
            allConventions.addAll(upcomingConventions)

            val pastConventions = GlobalPreferences.getInstance().guestConventionIds.let {
                ConventionQueries.getInstance().getPastConventions(ConventionController.convertConventionIds(it))
            }
            allConventions.addAll(pastConventions)

            val communities = ConventionQueries.getInstance().communities
            allConventions.addAll(communities)
        }

        // Auto-entry needs exactly one candidate; two conventions, or one with the event code
        // screen enabled, lead to the overview instead.
        if(allConventions.size == 1 && !GlobalPreferences.getInstance().showEventCode){
            addBreadcrumb("enter single convention")
            Collections.sort(allConventions, CoventionIdComperator())
            val conventionId = allConventions[0].id

            // Persisted as a string before entering, so preference lookups keyed on the current
            // convention resolve to this id.
            GlobalPreferences.getInstance().currentConvention = conventionId.toString()
            enterConvention(conventionId)
        } else {
            addBreadcrumb("switch to convention overview")
            val conventionOverviewFragment = ConventionOverviewFragment()
            ViewController.getInstance().changeFragment(conventionOverviewFragment, false, false)
        }
    }

    fun enterConvention(conventionId: Long, enterCallback: EnteringConventionCallback) {
        mEnterCallback = enterCallback
        enterConvention(conventionId)
    }

    fun enterConvention(conventionId: Long) {
        // The field is read and cleared before anything else, so the callback fires at most once
        // and cannot leak into a later entry.
        val enterCallback = mEnterCallback
        mEnterCallback = null
        //Select the convention language, or reset the convention state when the language has changed
        if (!GlobalPreferences.getInstance().isLanguageSelected(conventionId.toString())) {
            LanguageController.autoSelectConventionLanguage(conventionId.toString())
        } else if (GlobalPreferences.getInstance().hasLanguageChanged(conventionId.toString())) {
            net.caldetra.mea.controll.ConventionController.resetConventionState(conventionId.toString())
        }
        // Cleared on every entry, so a reset for a changed language happens once per change.
        GlobalPreferences.getInstance().setLanguageHasChanged(conventionId.toString(), false)

        if (GlobalPreferences.getInstance().isConventionConfigSync(conventionId.toString())) {
            L.resetLocalization()

            // The old menu is torn down only if one exists, and the menu is then built again for
            // this convention.
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }

            MainMenuFragment.getInstance().setupMenu()

            // Only the success branch notifies the callback and shows the dashboard; both branches
            // release the convention click block.
            if (UserManager.isLoggedIn()) {
                EnterConventionProfileHelper.sendProfileRequest(object : EnterConventionProfileHelper.RequestFeedback {
                    override fun onSuccess() {
                        enterCallback?.enteringComplete()
                        ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                        ConventionController.setConventionClickBlocked(false)
                    }

                    override fun onFailed() {
                        ConventionController.setConventionClickBlocked(false)
                    }
                })
            } else {
                ViewController.getInstance().changeFragment(DashboardFragment(), false, false)
                ConventionController.setConventionClickBlocked(false)
            }
        } else {
            // The callback taken above is not passed on, so it is not notified on this path.
            sendConfigurationRequest(conventionId)
        }
    }

    /**
     * Both result handlers are empty, so nothing here continues the entry once the fetch finishes.
     */
    fun sendConfigurationRequest(conventionId: Long) {
        ConfigController.fetchConventionConfig(eLoadingType.VIEW,
                conventionId.toString(),
                { },
                { })
    }

    private fun addBreadcrumb(msg: String){
        Sentry.addBreadcrumb("ConventionSync", "$TAG $msg")
    }
}
