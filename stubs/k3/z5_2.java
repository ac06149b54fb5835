package k3;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the measurement SDK's interface to its frontend (Firebase Analytics, see f3.x1_2), under the name
 * app/analytics/AnalyticsDelegate implements: the calls it forwards to the engine.
 */
public interface z5_2 {
    void a(String adUnitId);

    long b();

    void c(String name, String clearEventName, Bundle clearEventParams);

    List d(String origin, String prefix);

    Map e(String origin, String prefix, boolean includeInternal);

    String f();

    String g();

    String h();

    void i(String adUnitId);

    int j(String origin);

    String k();

    void l(Bundle property);

    void m(String origin, String name, Bundle params);
}
