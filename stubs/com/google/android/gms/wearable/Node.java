// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable), which can't reach a watch here:
// a paired watch as the app sees it.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
