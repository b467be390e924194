// Stand-in for the Matomo Android tracker SDK (not served by the registry): only the members this app calls.
package org.matomo.sdk;

public class TrackerBuilder {

    private final String mApiUrl;
    private final int mSiteId;

    private TrackerBuilder(String apiUrl, int siteId) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public Tracker build(Matomo matomo) {
        return new Tracker(mApiUrl, mSiteId);
    }
}
