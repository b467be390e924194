/*
 * Sends analytics to a Matomo server for screen views, events and video progress, gated by
 * per-convention analytics preferences. The first permitted call builds one shared Tracker from
 * the stored server and site id, sets the user id, turns off batching and attaches the device
 * visit variables. The helper methods join a path constant with an id and pass it to trackScreen.
 * track3QVideo skips the SDK and sends a hand-built media-analytics URL through the app's network
 * API.
 */
package net.caldetra.mea.util

import android.content.Context
import android.provider.Settings

import java.util.Calendar
import java.util.TimeZone

import net.caldetra.mea.Main
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences

import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.CustomVariables
import org.matomo.sdk.extra.TrackHelper

object MatomoTracker {

    private val TAG = MatomoTracker::class.java.simpleName

    /**
     * Filled by initTracker and kept for the life of the object; mTracker being null is what
     * triggers initialisation.
     */
    private var mUserId = ""
    private var mServer: String? = null
    private var mMatomoId: Int = 0
    private var mTrackHelper: TrackHelper? = null
    private var mTracker: Tracker? = null

    /**
     * Prefixes end in a slash so an id can be appended, e.g. trackAgenda(42) yields
     * "mea/agenda/42".
     */
    const val SCREEN_AGENDA = "mea/agenda/"
    const val SCREEN_WOI = "mea/woi/"
    const val SCREEN_VOTING = "mea/voting/"
    const val SCREEN_QUIZ = "mea/quiz/"
    const val SCREEN_EXHIBITOR = "mea/exhibitor/"
    const val SCREEN_POI = "mea/poi-layer/"


    /**
     * Names ending in a slash take an id suffix; the others are sent as they are.
     */
    const val EVENT_EXHIBITOR_GOOD_GROUP = "exhibitor-good-group/"
    const val EVENT_EXHIBITOR_BLOCK = "exhibitor-block/"
    const val EVENT_EXHIBITOR_WEBSITE = "exhibitor-website"
    const val EVENT_EXHIBITOR_CATEGORY = "exhibitor-category/"
    const val EVENT_EXHIBITOR_DEEPLINK = "exhibitor-deeplink"
    const val EVENT_POI_CLICK = "poi/"

    /**
     * True when the user has not opted in or analytics are required, e.g. opt-in false gives true,
     * while opt-in true with required false gives false.
     */
    val trackingDefaultValue: Boolean
        get() {
            val prefs = GlobalPreferences.getInstance()
            val conventionId = prefs.currentConventionString
            return !prefs.getAnalyticsOptIn(conventionId) || prefs.getAnalyticsRequired(conventionId)
        }

    /**
     * Synchronized on this object, so two inits cannot interleave their field writes.
     */
    @Synchronized
    private fun initTracker(context: Context) {
        val matomo = Matomo.getInstance(context)
        mServer = GlobalPreferences.getInstance().piwikServer + "/matomo.php"
        mMatomoId = GlobalPreferences.getInstance().piwikId.toInt()

        mUserId = getUserId(Main.getContext())

        mTracker = TrackerBuilder.createDefault(mServer, mMatomoId).build(matomo)
        mTrackHelper = TrackHelper.track()

        mTracker?.setUserId(mUserId)

        // An interval of 0 makes the SDK send each hit right away instead of batching.
        mTracker?.setDispatchInterval(0)
        // Must follow the mTrackHelper assignment, because addCustomVars dereferences it with !!.
        addCustomVars()
    }

    /**
     * Checks canTrack() like trackScreen() and initialises the tracker when needed, as it reads the
     * server, site id and user id stored by initTracker.
     */
    fun track3QVideo(generatedId: String, secondsPlayed: String, type: String, mediaId: Long) {

        if (!canTrack()) return

        if (mTracker == null) {
            initTracker(Main.getContext())
        }

        // Time of day in the convention's timezone (the device's when its row is missing), e.g.
        // 14:05:09 is sent as h=14&m=5&s=9.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().conventionTimezone))
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)


        // Media title and resource are both "mea/<type>/<mediaId>", e.g. type "agenda" with
        // mediaId 7 gives "mea/agenda/7"; ma_st carries the seconds played.
        val matomo3QTracking = "$mServer?ma_st=$secondsPlayed&ma_id=$generatedId&ma_ti=mea/$type/$mediaId&ma_pn=android&ma_mt=video&ma_re=mea/$type/$mediaId&idsite=$mMatomoId&rec=1&h=$hour&m=$minute&s=$second&url=https://events-cms.example&cookie=0&uid=$mUserId"


        Log.w(TAG, "Track3Q: $matomo3QTracking")

        // Fire and forget: both handlers are empty, so failures are not retried or reported.
        val matomoCall = PCall(NetworkController.getApi().sendMatomo3QTracking(matomo3QTracking))
        matomoCall.loadingType = eLoadingType.NONE
        matomoCall.onSuccess { code, data -> }
        matomoCall.onError { code, error, retry -> }
        matomoCall.enqueue()
    }

    fun trackAgenda(blockId: Long){
        trackScreen("$SCREEN_AGENDA$blockId")
    }

    fun trackVoting(votingId: Long){
        trackScreen("$SCREEN_VOTING$votingId")
    }

    fun trackWoi(wallId: Long){
        trackScreen("$SCREEN_WOI$wallId")
    }

    fun trackQuiz(quizId: Long){
        trackScreen("$SCREEN_QUIZ$quizId")
    }

    fun trackExhibitor(exhibitorId: Long){
        trackScreen("$SCREEN_EXHIBITOR$exhibitorId")
    }

    /**
     * E.g. exhibitorId 5, EVENT_EXHIBITOR_CATEGORY and id 3 send the event "exhibitor-category/3"
     * under "mea/exhibitor/5"; without an id the bare name is used.
     */
    fun trackExhibitorEvent(exhibitorId: Long, eventName: String, eventCustomId: Long? = null){
        trackScreen("$SCREEN_EXHIBITOR$exhibitorId", if (eventCustomId == null) eventName else "$eventName$eventCustomId")
    }

    fun trackPoi(layerId: Long){
        trackScreen("$SCREEN_POI$layerId")
    }

    fun trackPoiClick(layerId: Long, poiId: Long){
        trackScreen("$SCREEN_POI$layerId", "$EVENT_POI_CLICK$poiId")
    }

    fun trackScreen(screenPath: String, action: String? = null) {

        if (!canTrack()) return

        if (mTracker == null) {
            initTracker(Main.getContext())
        }

        Log.w(TAG, "Tracked: $screenPath | $action")
        var screen: TrackHelper.Screen? = null
        var event: TrackHelper.EventBuilder? = null

        // No action means a screen view; otherwise the path becomes the event category and the
        // action its action, so only one of the two builders is non-null.
        if(action == null){
           screen = mTrackHelper?.screen(screenPath)
        } else {
            event = mTrackHelper?.event(screenPath, action)
        }

        screen?.with(mTracker!!)
        event?.with(mTracker!!)
    }

    /**
     * Visit-scoped variables in slots 1 to 4 describe the platform, OS, app version and device.
     */
    private fun addCustomVars() {
        val customVariables = CustomVariables()
        customVariables.put(1, "Platform", "Android")
        customVariables.put(2, "OS version", Utils.getOS())
        customVariables.put(3, "App version", "2.72.1")
        customVariables.put(4, "Device", Utils.getDeviceName())
        mTrackHelper!!.visitVariables(customVariables)
    }

    /**
     * Analytics must be enabled for the current convention; then logged-in users need personal
     * analytics and guests need usage tracking switched on.
     */
    private fun canTrack(): Boolean {
        val prefs = GlobalPreferences.getInstance()
        val conventionId = prefs.currentConventionString

        if(prefs.getAnalyticsEnabled(conventionId)){
            if(UserManager.isLoggedIn()){
                return prefs.getAnalyticsPersonal(conventionId)
            } else {
                return prefs.getUserEnabledUsageTracking(conventionId)
            }
        } else {
            return false
        }
    }

    /**
     * Starts from ANDROID_ID and switches to the profile's personId only for logged-in users with
     * personal analytics and a known personId; it runs once per tracker, so the id stays fixed
     * afterwards.
     */
    private fun getUserId(context: Context): String {
        var userId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (!UserManager.isLoggedIn()) { return userId }

        val prefs = GlobalPreferences.getInstance()
        if(prefs.getAnalyticsPersonal(prefs.currentConventionString)) {
            val profile = UserPreferences.getProfile()

            if (profile?.personId != null) {
                userId = profile.personId
            }
        }

        return userId
    }

}
