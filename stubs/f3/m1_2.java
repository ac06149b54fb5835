package f3;

/** Stand-in (see x1_2): the engine's task that answers the current screen's name, as the app last reported it. */
public final class m1_2 extends x1_2.Task {
    public m1_2(x1_2 engine, o0_2 result) {
        super(() -> result.send(engine.currentScreen("screen_name")));
    }
}
