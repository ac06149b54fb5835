// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable), which can't reach a watch here:
// the entry point handing out its clients, all backed by the in-process StandInWatch.
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient(context);
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static ChannelClient getChannelClient(Context context) {
        return new ChannelClient();
    }
}
