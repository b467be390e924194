/*
 * Asks the backend for the user's profile with the stored auth token while the loading indicator
 * shows, and reports the outcome to a RequestFeedback. A non-2xx answer and a network failure both
 * end in onFailed.
 */
package net.caldetra.mea.util

import org.json.JSONObject

import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.user.Profile
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences

object EnterConventionProfileHelper {

    interface RequestFeedback {
        fun onSuccess()
        fun onFailed()
    }

    // Requests the user's profile and stores it before the feedback is called.
    fun sendProfileRequest(feedback: RequestFeedback) {
        // Without a stored token, the Authorization header is sent as an empty string.
        val profileCall = PCall(NetworkController.getApi().getProfile(UserManager.authToken.orEmpty()))
        profileCall.loadingType = eLoadingType.VIEW
        profileCall.onSuccess { code, data ->
            val json = JSONObject(data?.string() ?: "{}")
            // optString with a null fallback keeps a missing key as null instead of an empty
            // string.
            UserPreferences.profile = Profile(json.optString("personId", null), json.optString("personEmail", null))
            feedback.onSuccess()
        }
        profileCall.onError { code, error, retry -> feedback.onFailed() }
        profileCall.enqueue()
    }
}
