package f3;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Analytics' measurement engine (an analytics service this host lacks), under the name that
 * the app ({@code FirebaseAnalytics.getInstance(ctx).a}) and the analytics library copies call it by. It keeps in
 * memory, for tests to read, the events logged, the user properties and conditional user properties set, and the
 * ad units in exposure. The tasks handed to {@link #b} (r1_2, c1_2, d1 ...) run at once on the caller's thread.
 */
public final class x1_2 {

    /** One logged event: who logged it ("app" for the app itself), its name and its params. */
    public record Event(String origin, String name, Bundle params) {
    }

    /** One of this engine's tasks: the job it does when the engine runs it. */
    public static class Task implements Runnable {
        private final Runnable job;

        protected Task(Runnable job) {
            this.job = job;
        }

        @Override
        public void run() {
            job.run();
        }
    }

    public final List<Event> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new LinkedHashMap<>();
    public final List<Bundle> conditionalUserProperties = new ArrayList<>();
    public final Set<String> adUnitsInExposure = new HashSet<>();
    public final String appInstanceId = UUID.randomUUID().toString();
    /** Event ids handed out so far. */
    public int e;

    public synchronized void b(Runnable task) {
        task.run();
    }

    /** How many user properties an app may set (the documented limit). */
    public int c(String origin) {
        return 25;
    }

    /** The conditional user properties of an origin (all for null) whose names start with the prefix. */
    public synchronized List<Bundle> e(String origin, String prefix) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalUserProperties) {
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (prefix == null || property.getString("name").startsWith(prefix))) {
                found.add(new Bundle(property));
            }
        }
        return found;
    }

    /** The user properties whose names start with the prefix; internal ones ("_...") only if asked for. */
    public synchronized Map<String, Object> f(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> found = new LinkedHashMap<>();
        for (Map.Entry<String, Object> property : userProperties.entrySet()) {
            String name = property.getKey();
            if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                found.put(name, property.getValue());
            }
        }
        return found;
    }

    void logEvent(String origin, String name, Bundle params) {
        events.add(new Event(origin == null ? "app" : origin, name, params == null ? new Bundle() : new Bundle(params)));
        for (Bundle property : conditionalUserProperties) {
            if (!property.getBoolean("active") && name.equals(property.getString("trigger_event_name"))) {
                activate(property);
            }
        }
    }

    void setConditionalUserProperty(Bundle property) {
        Bundle stored = new Bundle(property);
        clearConditionalUserProperty(stored.getString("name"), null, null);
        conditionalUserProperties.add(stored);
        if (stored.getString("trigger_event_name") == null) {
            activate(stored);
        }
    }

    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        for (Iterator<Bundle> it = conditionalUserProperties.iterator(); it.hasNext(); ) {
            if (it.next().getString("name").equals(name)) {
                it.remove();
                userProperties.remove(name);
            }
        }
        if (clearEventName != null) {
            logEvent(null, clearEventName, clearEventParams);
        }
    }

    /** A param of the last screen_view event: the screen the app last reported, or null. */
    String currentScreen(String param) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name().equals("screen_view")) {
                return events.get(i).params().getString(param);
            }
        }
        return null;
    }

    private void activate(Bundle property) {
        property.putBoolean("active", true);
        property.putLong("triggered_timestamp", System.currentTimeMillis());
        userProperties.put(property.getString("name"), property.get("value"));
    }
}
