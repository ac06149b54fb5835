// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): messages to a paired
// StandInWatch, and the listeners that hear the messages it sends back.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    private static int requests;

    MessageClient() {
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /**
     * Succeeds once the watch has the message (posted on the main looper); the watch's answer is posted after the
     * task's listeners have run.
     */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        StandInWatch watch = StandInWatch.find(nodeId);
        if (watch == null) {
            return Tasks.forException(new IllegalStateException("Node not connected: " + nodeId));
        }
        TaskCompletionSource<Integer> sent = new TaskCompletionSource<>();
        int requestId = ++requests;
        StandInWatch.post(() -> {
            sent.setResult(requestId);
            watch.receive(path, data);
        });
        return sent.getTask();
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        if (!StandInWatch.messageListeners.contains(listener)) {
            StandInWatch.messageListeners.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(StandInWatch.messageListeners.remove(listener));
    }
}
