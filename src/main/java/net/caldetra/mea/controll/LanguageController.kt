package net.caldetra.mea.controll

import java.util.Locale

import net.caldetra.mea.constants.Format
import net.caldetra.mea.settings.GlobalPreferences

object LanguageController {

    // German devices get DE, all others EN, the two languages Format knows.
    fun autoSelectConventionLanguage(conventionId: String) {
        val language = if (Locale.getDefault().language == Locale.GERMAN.language) Format.DE else Format.EN
        GlobalPreferences.getInstance().currentLanguage = language
        GlobalPreferences.getInstance().setLanguageSelected(conventionId, true)
    }
}
