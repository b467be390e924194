// Stand-in for the Matomo Android tracker SDK (not served by the registry): only the members this app calls.
package org.matomo.sdk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Tracker {

    private static final String TAG = "Matomo";

    private final String mApiUrl;
    private final int mSiteId;
    private String mUserId;
    private long mDispatchInterval;
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    Tracker(String apiUrl, int siteId) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    //0 sends each hit at once, else each hit waits that many milliseconds
    public void setDispatchInterval(long millis) {
        mDispatchInterval = millis;
    }

    //GET the api url with site, user and hit parameters on the background thread, failures are dropped
    public void send(Map<String, String> hit) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("idsite", String.valueOf(mSiteId));
        params.put("rec", "1");
        if (mUserId != null) {
            params.put("uid", mUserId);
        }
        params.putAll(hit);
        mExecutor.schedule(() -> {
            try {
                StringBuilder url = new StringBuilder(mApiUrl);
                char sep = '?';
                for (Map.Entry<String, String> e : params.entrySet()) {
                    url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
                HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
                int code = con.getResponseCode();
                con.disconnect();
                if (code >= 400) {
                    Log.w(TAG, "hit failed: HTTP " + code);
                }
            } catch (Exception e) {
                Log.w(TAG, "hit failed", e);
            }
        }, mDispatchInterval, TimeUnit.MILLISECONDS);
    }
}
