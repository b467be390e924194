// Stand-in for the Matomo Android tracker SDK (not served by the registry): only the members this app calls.
package org.matomo.sdk.extra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomVariables {

    private final JSONObject mJson = new JSONObject();

    public CustomVariables put(int index, String name, String value) {
        try {
            mJson.put(String.valueOf(index), new JSONArray().put(name).put(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    //the _cvar value, e.g. {"1":["Platform","Android"]}
    @Override
    public String toString() {
        return mJson.toString();
    }
}
