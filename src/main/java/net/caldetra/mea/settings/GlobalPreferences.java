/*
 * Singleton over the SharedPreferences file globalPreferences. Per-convention values are stored
 * under a key prefix plus the convention id; for example, CONFIG_SYNC with id 42 gives
 * configSync_42. Convention switches go through setCurrentConvention, which notifies
 * ConventionController's listeners, and each config getter parses the stored JSON again on every
 * call.
 */
package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.util.Log;

/**
 * App settings. Per-convention values are read from the config JSON that ConfigController stored
 * for that convention; the getters without an id read the current convention's.
 */
public class GlobalPreferences {

    public static final String BACKEND_URL = "backendUrl";
    public static final String CURRENT_CONVENTION = "currentConvention";
    public static final String CURRENT_LANGUAGE = "currentLanguage";
    public static final String GUEST_CONVENTION_IDS = "guestConventionIds";
    public static final String SHOW_EVENT_CODE = "showEventCode";
    /**
     * From here on, each prefix is completed with a convention id.
     */
    public static final String CONFIG = "config_";
    public static final String CONFIG_SYNC = "configSync_";
    public static final String LANGUAGE_SELECTED = "languageSelected_";
    public static final String LANGUAGE_CHANGED = "languageChanged_";
    public static final String USAGE_TRACKING = "usageTracking_";

    private static final GlobalPreferences instance = new GlobalPreferences();

    private GlobalPreferences() { }

    public static GlobalPreferences getInstance() {
        return instance;
    }

    //read on every call, so the preferences always belong to the running application
    private SharedPreferences prefs() {
        return Main.getContext().getSharedPreferences("globalPreferences", Context.MODE_PRIVATE);
    }

    //config stored for the given convention, empty when none is stored
    private JSONObject config(String conventionId) {
        try {
            // With no stored config this parses {}, so every opt getter below returns its default:
            // an empty string or false. A null id reads the key config_null.
            return new JSONObject(prefs().getString(CONFIG + conventionId, "{}"));
        } catch (JSONException e) {
            // A stored string that is not valid JSON is logged and treated like no config.
            Log.ex(e);
            return new JSONObject();
        }
    }

    public void setConventionConfig(String conventionId, String config) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        prefs().edit().putString(CONFIG + conventionId, config).apply();
    }

    public boolean isConventionConfigSync(String conventionId) {
        return prefs().getBoolean(CONFIG_SYNC + conventionId, false);
    }

    public void setConventionConfigSync(String conventionId, boolean sync) {
        prefs().edit().putBoolean(CONFIG_SYNC + conventionId, sync).apply();
    }

    //base URL of the backend API, the string resource unless a setting points elsewhere
    public String getBackendUrl() {
        return prefs().getString(BACKEND_URL, Main.getContext().getString(R.string.backend_url));
    }

    public String getCurrentConvention() {
        return getCurrentConventionString();
    }

    //stores the new current convention and tells the listeners of the switch
    public void setCurrentConvention(String conventionId) {
        // The previous id is read before the write, so listeners get both the old and the new id.
        // They are notified even when the id did not change.
        Long previousConvention = getCurrentConventionLong();
        prefs().edit().putString(CURRENT_CONVENTION, conventionId).apply();
        // The new id is read back from the preferences, whose in-memory copy apply has already
        // updated.
        ConventionController.notifyConventionStateChanged(previousConvention, getCurrentConventionLong());
    }

    public String getCurrentConventionString() {
        // Null until a convention has been set.
        return prefs().getString(CURRENT_CONVENTION, null);
    }

    public Long getCurrentConventionLong() {
        String conventionId = getCurrentConventionString();
        // The stored id is a decimal string, so "42" gives 42L; a non-numeric stored value throws
        // NumberFormatException.
        return conventionId == null ? null : Long.valueOf(conventionId);
    }

    public String getCurrentLanguage() {
        // English when no language has been stored.
        return prefs().getString(CURRENT_LANGUAGE, Format.EN);
    }

    public void setCurrentLanguage(String language) {
        prefs().edit().putString(CURRENT_LANGUAGE, language).apply();
    }

    public boolean isLanguageSelected(String conventionId) {
        return prefs().getBoolean(LANGUAGE_SELECTED + conventionId, false);
    }

    public void setLanguageSelected(String conventionId, boolean selected) {
        prefs().edit().putBoolean(LANGUAGE_SELECTED + conventionId, selected).apply();
    }

    public boolean hasLanguageChanged(String conventionId) {
        return prefs().getBoolean(LANGUAGE_CHANGED + conventionId, false);
    }

    public void setLanguageHasChanged(String conventionId, boolean changed) {
        prefs().edit().putBoolean(LANGUAGE_CHANGED + conventionId, changed).apply();
    }

    public Set<String> getGuestConventionIds() {
        // Gives an empty set when none is stored. The returned set belongs to SharedPreferences
        // and must not be modified.
        return prefs().getStringSet(GUEST_CONVENTION_IDS, Collections.<String>emptySet());
    }

    public boolean getShowEventCode() {
        return prefs().getBoolean(SHOW_EVENT_CODE, false);
    }

    public boolean getUserEnabledUsageTracking(String conventionId) {
        return prefs().getBoolean(USAGE_TRACKING + conventionId, false);
    }

    public String getDateFormat() {
        // Both format getters return an empty string when the current convention has no stored
        // config or the key is missing.
        return config(getCurrentConventionString()).optString("dateFormat");
    }

    public String getTimeFormat() {
        return config(getCurrentConventionString()).optString("timeFormat");
    }

    public boolean getChatEnabled() {
        // The feature flags below are false without a config, so those features stay off until the
        // config has been synced.
        return config(getCurrentConventionString()).optBoolean("chatEnabled");
    }

    public boolean getPictureEnabled() {
        return config(getCurrentConventionString()).optBoolean("pictureEnabled");
    }

    public boolean getUserProfileEmailEnabled() {
        return config(getCurrentConventionString()).optBoolean("userProfileEmailEnabled");
    }

    public String getPiwikServer() {
        return config(getCurrentConventionString()).optString("piwikServer");
    }

    public String getPiwikId() {
        return config(getCurrentConventionString()).optString("piwikId");
    }

    public boolean getAnalyticsEnabled(String conventionId) {
        // The analytics getters take an id, so they can read a convention's config even when it is
        // not the current convention.
        return config(conventionId).optBoolean("analyticsEnabled");
    }

    public boolean getAnalyticsPersonal(String conventionId) {
        return config(conventionId).optBoolean("analyticsPersonal");
    }

    public boolean getAnalyticsOptIn(String conventionId) {
        return config(conventionId).optBoolean("analyticsOptIn");
    }

    public boolean getAnalyticsRequired(String conventionId) {
        return config(conventionId).optBoolean("analyticsRequired");
    }
}
