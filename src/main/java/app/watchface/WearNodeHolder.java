package app.watchface;

import java.util.HashMap;

import wearable.WatchFaceInfo;

public final class WearNodeHolder {

    /**
     * One shared instance; getWearNode returns null until something is stored under WEAR_NODE.
     */
    public static final WearNodeHolder instance = new WearNodeHolder();
    private static final String WEAR_NODE = "WEAR_NODE";

    public final HashMap mapping = new HashMap();

    public final WatchFaceInfo getWearNode() {
        return (WatchFaceInfo)mapping.get(WEAR_NODE);
    }
}
