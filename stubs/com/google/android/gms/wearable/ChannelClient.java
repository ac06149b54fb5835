// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): channels to a paired
// StandInWatch, which keeps the file sent on the background-image channel.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import wearable.messaging.ChannelSession;

/**
 * Opening needs only a paired node id, and each task returned is already complete when the call
 * ends.
 */
public class ChannelClient {
    ChannelClient() {
    }

    public static final class Channel {
        final String nodeId;
        final String path;

        Channel(String nodeId, String path) {
            this.nodeId = nodeId;
            this.path = path;
        }
    }

    public abstract static class ChannelCallback {
        public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        }

        public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        }
    }

    public Task<Channel> openChannel(String nodeId, String path) {
        if (StandInWatch.find(nodeId) == null) {
            return Tasks.forException(new IllegalStateException("Node not connected: " + nodeId));
        }
        return Tasks.forResult(new Channel(nodeId, path));
    }

    /** Reads the whole file to the watch; the callbacks hear "output closed" afterwards, on the main looper. */
    public Task<Void> sendFile(Channel channel, Uri uri) {
        byte[] bytes;
        // Reads uri.getPath() as a local file path, so the Uri must name a readable file.
        try (InputStream in = new FileInputStream(uri.getPath())) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        StandInWatch watch = StandInWatch.find(channel.nodeId);
        // Files sent on any other path are read and then dropped.
        if (watch != null && ChannelSession.BG_IMAGE_PATH.equals(channel.path)) {
            watch.background = bytes;
        }
        StandInWatch.post(() -> {
            for (ChannelCallback callback : new ArrayList<>(StandInWatch.channelCallbacks)) {
                callback.onOutputClosed(channel, 0, 0);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> close(Channel channel) {
        StandInWatch.post(() -> {
            for (ChannelCallback callback : new ArrayList<>(StandInWatch.channelCallbacks)) {
                callback.onChannelClosed(channel, 0, 0);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> registerChannelCallback(ChannelCallback callback) {
        StandInWatch.channelCallbacks.add(callback);
        return Tasks.forResult(null);
    }

    public Task<Boolean> unregisterChannelCallback(ChannelCallback callback) {
        return Tasks.forResult(StandInWatch.channelCallbacks.remove(callback));
    }
}
