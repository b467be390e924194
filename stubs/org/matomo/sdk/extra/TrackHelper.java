// Stand-in for the Matomo Android tracker SDK (not served by the registry): only the members this app calls.
package org.matomo.sdk.extra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.matomo.sdk.Tracker;

public class TrackHelper {

    private CustomVariables mVisitVariables;

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    //sent as _cvar with every hit of this helper
    public TrackHelper visitVariables(CustomVariables variables) {
        mVisitVariables = variables;
        return this;
    }

    public Screen screen(String path) {
        return new Screen(this, path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(this, category, action);
    }

    private void send(Tracker tracker, String... keyValues) {
        Map<String, String> hit = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            hit.put(keyValues[i], keyValues[i + 1]);
        }
        if (mVisitVariables != null) {
            hit.put("_cvar", mVisitVariables.toString());
        }
        // Each hit reaches the stub Tracker as a plain map of query keys, whereas the real Matomo
        // TrackHelper builds a TrackMe object and passes it to Tracker.track.
        tracker.send(hit);
    }

    public static class Screen {
        private final TrackHelper mHelper;
        private final String mPath;

        private Screen(TrackHelper helper, String path) {
            mHelper = helper;
            mPath = path;
        }

        public void with(Tracker tracker) {
            mHelper.send(tracker, "url", mPath, "action_name", mPath);
        }
    }

    public static class EventBuilder {
        private final TrackHelper mHelper;
        private final String mCategory;
        private final String mAction;

        private EventBuilder(TrackHelper helper, String category, String action) {
            mHelper = helper;
            mCategory = category;
            mAction = action;
        }

        public void with(Tracker tracker) {
            mHelper.send(tracker, "e_c", mCategory, "e_a", mAction);
        }
    }
}
