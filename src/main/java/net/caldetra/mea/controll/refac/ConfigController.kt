/*
 * Fetches a convention's config from the backend through PCall. On a 2xx answer it stores the body
 * in GlobalPreferences, marks it synced, notifies the convention-state listeners and calls the
 * caller's onSuccess. A non-2xx answer or a network failure only calls onError.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.ConventionController
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences

object ConfigController {

    // Stores the convention's config and marks it synced; the switch listeners then reload it.
    fun fetchConventionConfig(loadingType: eLoadingType, conventionId: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val configCall = PCall(NetworkController.getApi().getConventionConfig(conventionId))
        configCall.loadingType = loadingType
        configCall.onSuccess { code, data ->
            val prefs = GlobalPreferences.getInstance()
            // A missing body is stored as an empty JSON object, so the GlobalPreferences getters
            // then return their defaults.
            prefs.setConventionConfig(conventionId, data?.string() ?: "{}")
            prefs.setConventionConfigSync(conventionId, true)
            // Listeners get the current convention as the previous one and the fetched one as the
            // new one. The two are equal when the fetched convention is already current.
            ConventionController.notifyConventionStateChanged(prefs.currentConventionLong, conventionId.toLong())
            onSuccess()
        }
        configCall.onError { code, error, retry -> onError() }
        configCall.enqueue()
    }
}
