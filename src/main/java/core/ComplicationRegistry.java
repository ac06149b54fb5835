package core;

import app.watchface.Bounds;

import java.util.Map;

/**
 * Stores a slot's view ids under its slot id and returns fresh Bounds for the next slot.
 */
public final class ComplicationRegistry {

    public static Bounds register(int slotId, Map map, Bounds bounds) {
        map.put(slotId, bounds);
        return new Bounds();
    }
}
