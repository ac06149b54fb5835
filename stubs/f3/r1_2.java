package f3;

import android.os.Bundle;

/**
 * Stand-in (see x1_2): the engine's task that logs one event. A null origin is the app's own call; the flag is
 * true for a call through the SDK's own interfaces, and the event is logged alike either way.
 */
public final class r1_2 extends x1_2.Task {
    public r1_2(x1_2 engine, String origin, String name, Bundle params, boolean sdkCall) {
        super(() -> engine.logEvent(origin, name, params));
    }
}
