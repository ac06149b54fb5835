package f3;

import android.os.Bundle;

/**
 * Stand-in for the measurement engine's bundle value helpers, under the name AppMeasurementBridge calls them by:
 * put a user property's value, read a typed value back.
 */
public final class c_2 {

    /** Puts the value under "value": whole numbers as long, other numbers as double, the rest as text. */
    public static void J(Bundle bundle, Object value) {
        if (value instanceof Double || value instanceof Float) {
            bundle.putDouble("value", ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            bundle.putLong("value", ((Number) value).longValue());
        } else if (value != null) {
            bundle.putString("value", value.toString());
        }
    }

    /** The value under the key, or the fallback if there is none; a value of another type is an error. */
    public static <T> T D(Bundle bundle, String key, Class<T> type, T fallback) {
        Object value = bundle.get(key);
        if (value == null) {
            return fallback;
        }
        if (!type.isInstance(value)) {
            throw new IllegalStateException(key + " is a " + value.getClass().getSimpleName() + ", not a "
                    + type.getSimpleName());
        }
        return type.cast(value);
    }
}
