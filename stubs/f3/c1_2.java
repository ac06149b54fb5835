package f3;

import android.os.Bundle;

/**
 * Stand-in (see x1_2): kind 0, the engine's task that sets a conditional user property (a Bundle); kind 1, the one
 * that answers the app's Firebase app id into an o0_2: none, as the app ships no Firebase configuration.
 */
public final class c1_2 extends x1_2.Task {
    public c1_2(x1_2 engine, Object argument, int kind) {
        super(kind == 0 ? () -> engine.setConditionalUserProperty((Bundle) argument) : () -> ((o0_2) argument).send(null));
    }
}
