package f3;

/** Stand-in (see x1_2): the engine's task that answers this app instance's id. */
public final class j1 extends x1_2.Task {
    public j1(x1_2 engine, o0_2 result) {
        super(() -> result.send(engine.appInstanceId));
    }
}
