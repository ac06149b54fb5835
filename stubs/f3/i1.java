package f3;

/** Stand-in (see x1_2): the engine's task that ends an ad unit's exposure. */
public final class i1 extends x1_2.Task {
    public i1(x1_2 engine, String adUnitId) {
        super(() -> engine.adUnitsInExposure.remove(adUnitId));
    }
}
