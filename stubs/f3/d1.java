package f3;

import android.os.Bundle;

/** Stand-in (see x1_2): the engine's task that clears a conditional user property, logging the event given if any. */
public final class d1 extends x1_2.Task {
    public d1(x1_2 engine, String name, String clearEventName, Bundle clearEventParams) {
        super(() -> engine.clearConditionalUserProperty(name, clearEventName, clearEventParams));
    }
}
