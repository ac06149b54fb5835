// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): a message that came from a node.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    String getSourceNodeId();

    byte[] getData();
}
