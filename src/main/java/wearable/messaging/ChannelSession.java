/*
 * Bundles the Wearable ChannelClient obtained from a context with a key string and a failure
 * Callback. ChannelOpenCallback reads channelClient and callback from it.
 */
package wearable.messaging;

import android.content.Context;

import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Wearable;

public final class ChannelSession {
    /** The channel path on which the watch takes a background image. */
    public static final String BG_IMAGE_PATH = "/bg_image";
    public final Callback callback;
    public final ChannelClient channelClient;

    public final String key;
    public interface Callback {
        /**
         * The callback may be null, in which case ChannelOpenCallback falls back to the
         * ResultCallback's onStart().
         */
        void onConnectionFailed();
    }

    public ChannelSession(Context context, String key, Callback callback) {
        channelClient = Wearable.getChannelClient(context);
        this.key = key;
        this.callback = callback;
    }
}
