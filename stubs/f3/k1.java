package f3;

/** Stand-in (see x1_2): the engine's task that hands out a new event id. */
public final class k1 extends x1_2.Task {
    public k1(x1_2 engine, o0_2 result) {
        super(() -> result.send((long) ++engine.e));
    }
}
