package ralrenia.support;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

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

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // minimum fetch interval of 3600 seconds, i.e. 1 hour
        config.setConfigSettingsAsync(3600L);
        config.setDefaultsAsync(defaults);
        // fetch the remote config honouring the stored minimum fetch interval
        config.fetchAndActivate();
    }

}
