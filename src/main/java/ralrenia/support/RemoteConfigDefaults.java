package ralrenia.support;

import android.util.Log;

import com.google.firebase.concurrent.FirebaseExecutors;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import f6.d_2;
import f6.g_2;
import f6.h_2;

import g6.f_2;

import java.util.HashMap;
import java.util.Map;

import n3.j_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.a0_2;

/**
 * We use this to set the defaults of and fetch remotely configured variables.
 */
@SuppressWarnings("unused")
public final class RemoteConfigDefaults {

    public static final int defaultVersion;

    static {
        // Always 0; nothing in this class changes it.
        defaultVersion = 0;
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("show_early_pricing_tag", true);

        g_2 config = g_2.a();
        // minimum fetch interval of 3600 seconds, i.e. 1 hour
        h_2.a_2 settingsBuilder = new h_2.a_2();
        settingsBuilder.a = 3600L;
        h_2 configSettings = new h_2(settingsBuilder);

        j_2.c(config.b, new d_2(config, configSettings));

        // Defaults are stored as strings: byte arrays are decoded with the platform charset, and
        // other values go through toString(), so true becomes "true".
        final HashMap<String, String> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object val = entry.getValue();
            if (val instanceof byte[]) {
                hashMap.put(entry.getKey(), new String((byte[]) val));
            } else {
                String valStr = val.toString();
                hashMap.put(entry.getKey(), valStr);
            }
        }

        f_2 cachedContainer = null;
        try {
            cachedContainer =
                    new f_2(
                            new JSONObject(hashMap),
                            f_2.g,
                            new JSONArray(),
                            new JSONObject(),
                            0L);
        } catch (JSONException ex) {
            // If the map cannot be turned into JSON, the error is logged and no defaults are
            // written to the cache.
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", ex);
            j_2.d(null);
        }
        if (cachedContainer != null) {
            config.e.c(cachedContainer).k(FirebaseExecutors.a(), new a0_2());
        }

        ConfigFetchHandler fetchHandler = config.f;
        // Uses the stored minimum fetch interval, falling back to ConfigFetchHandler.i when none
        // has been stored.
        long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds",
                ConfigFetchHandler.i);
        // Copied so that adding the fetch-type header leaves the handler's own header map
        // unchanged.
        HashMap<String, String> customHeaders = new HashMap<>(fetchHandler.h);
        customHeaders.put("X-Firebase-RC-Fetch-Type", ConfigFetchHandler.FetchType.BASE.d() + "/1");

        // fetch the remote config honouring the stored minimum fetch interval
        fetchHandler.e.b()
                .e(fetchHandler.c, new g6.g_2(fetchHandler, minimumFetchInterval, customHeaders))
                .k(FirebaseExecutors.a(), new a.b_2())
                .k(config.b, new h2.g_2(1, config));
    }

}
