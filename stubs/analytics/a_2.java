package analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's analytics connector interface (Firebase Analytics, see f3.x1_2), under the name
 * AppMeasurementBridge implements; a_3 is its conditional user property, the fields in their order: origin, name,
 * value, trigger event name, trigger timeout, timed-out event name and params, triggered event name and params,
 * time to live, expired event name and params, creation timestamp, active, triggered timestamp.
 */
public interface a_2 {
    Map<String, Object> a(boolean includeInternal);

    void b(String name, Bundle params);

    void c(a_3 property);

    void d(String name);

    List e(String origin);

    int f(String origin);

    final class a_3 {
        public String a;
        public String b;
        public Object c;
        public String d;
        public long e;
        public String f;
        public Bundle g;
        public String h;
        public Bundle i;
        public long j;
        public String k;
        public Bundle l;
        public long m;
        public boolean n;
        public long o;
    }
}
