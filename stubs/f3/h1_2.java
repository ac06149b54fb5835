package f3;

/** Stand-in (see x1_2): the engine's task that begins an ad unit's exposure. */
public final class h1_2 extends x1_2.Task {
    public h1_2(x1_2 engine, String adUnitId) {
        super(() -> engine.adUnitsInExposure.add(adUnitId));
    }
}
