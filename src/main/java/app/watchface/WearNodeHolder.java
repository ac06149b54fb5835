/*
 * Process-wide singleton wrapping a raw map; getWearNode returns the Node stored under the
 * WEAR_NODE key, or null when none was stored.
 */
package app.watchface;

import java.util.HashMap;

import com.google.android.gms.wearable.Node;

public final class WearNodeHolder {

    public static final WearNodeHolder instance = new WearNodeHolder();
    private static final String WEAR_NODE = "WEAR_NODE";

    public final HashMap mapping = new HashMap();

    public final Node getWearNode() {
        return (Node)mapping.get(WEAR_NODE);
    }
}
