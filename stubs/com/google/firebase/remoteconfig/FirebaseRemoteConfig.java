// Stand-in for Firebase Remote Config, which is not served: in-memory defaults and activated values, and a fetch that
// finds no server here (so nothing new is ever activated and the defaults decide).
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class FirebaseRemoteConfig {
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private long minimumFetchIntervalInSeconds = 43200L;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
        return Tasks.forResult(null);
    }

    /** Values are kept as strings: byte arrays decoded, others through toString(). */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            defaults.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : value.toString());
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("No Remote Config server can be reached"));
    }

    /** The activated value when it reads as a boolean, else the default; with neither, false. */
    public boolean getBoolean(String key) {
        String value = activated.get(key);
        if (value != null && (TRUE_PATTERN.matcher(value).matches() || FALSE_PATTERN.matcher(value).matches())) {
            return TRUE_PATTERN.matcher(value).matches();
        }
        value = defaults.get(key);
        if (value != null && TRUE_PATTERN.matcher(value).matches()) return true;
        if (value == null || !FALSE_PATTERN.matcher(value).matches()) {
            Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.",
                    "Boolean", key));
        }
        return false;
    }
}
