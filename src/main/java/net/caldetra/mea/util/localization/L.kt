/*
 * Looks up app strings by key in the language stored in GlobalPreferences. It builds
 * locale-specific Resources on first use and caches each string. resetLocalization() drops both
 * caches, so the next lookup reflects a changed language.
 */
package net.caldetra.mea.util.localization

import android.content.res.Configuration
import android.content.res.Resources

import java.util.Locale

import net.caldetra.mea.Main
import net.caldetra.mea.settings.GlobalPreferences

/**
 * Strings in the current language; loaded once until resetLocalization().
 */
object L {

    private var mResources: Resources? = null
    private val mStrings = HashMap<LKey, String>()

    @Synchronized
    fun get(key: LKey): String = mStrings.getOrPut(key) {
        val resources = mResources ?: localizedResources().also { mResources = it }
        // The key name in lower case must match a string resource name. When none matches,
        // getIdentifier returns 0 and getString then throws.
        resources.getString(resources.getIdentifier(key.name.lowercase(), "string", Main.getContext().packageName))
    }

    @Synchronized
    fun resetLocalization() {
        mResources = null
        mStrings.clear()
    }

    private fun localizedResources(): Resources {
        val configuration = Configuration(Main.getContext().resources.configuration)
        configuration.setLocale(Locale(GlobalPreferences.getInstance().currentLanguage.lowercase()))
        return Main.getContext().createConfigurationContext(configuration).resources
    }
}
