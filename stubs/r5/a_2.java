package r5;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the analytics connector's checks (Firebase Analytics, see f3.x1_2), under the name
 * AppMeasurementBridge calls them by: what another SDK may log or set through the connector, after the
 * documented naming rules.
 */
public final class a_2 {

    /** Origins kept for the engine and the app themselves. */
    public static final List<String> b = Arrays.asList("auto", "app", "am");

    /** User property names that are reserved. */
    public static final List<String> d = Arrays.asList(
            "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "first_open_after_install");

    /** Patterns of user property names kept for the engine. */
    public static final List<String> e = Arrays.asList("^_ltv_[A-Z]{3}$", "^_cc[1-5]{1}$");

    /** An event name and param names of 1 to 40 letters, digits or underscores, none with a reserved prefix. */
    public static boolean b(String name, Bundle params) {
        if (!isName(name)) {
            return false;
        }
        if (params != null) {
            for (String key : params.keySet()) {
                if (!isName(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** An event that the origin may log: any, from an origin not kept for the engine or the app. */
    public static boolean a(String origin, String name, Bundle params) {
        return !b.contains(origin);
    }

    private static boolean isName(String name) {
        return name != null && name.matches("\\w{1,40}") && !name.matches("(firebase|google|ga)_.*");
    }
}
