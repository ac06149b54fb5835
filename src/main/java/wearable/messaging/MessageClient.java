/*
 * Sends request messages to the node named by appId through the Wearable MessageClient, and routes
 * each response back to the ResultCallback stored under its request id. sendMessage wraps the body
 * with an id, serializes it and sends it. SendCallback stores the callback in the static
 * pendingRequests map only after the send succeeds, and schedules TimeoutRunnable ten seconds
 * later. The listener built in the constructor matches responses, delivers data or failure, and
 * removes the entry. Each failure goes to errorCallback when one is set, otherwise to the
 * request's own onStart().
 */
package wearable.messaging;

import android.content.Context;
import android.os.Handler;

import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.util.HashMap;
import java.util.Random;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.MessageClient.OnMessageReceivedListener;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import app.watchface.WearUtils;
import app.watchface.ResultCallback;

public final class MessageClient {
    public final OnMessageReceivedListener listener;
    public final com.google.android.gms.wearable.MessageClient messageClient;
    /**
     * Static, so all instances share one map from request id to callback. register() and
     * unregister() on any instance clear every pending entry.
     */
    public static final HashMap pendingRequests = new HashMap();
    public final String appId;
    public final Random random;
    public final ErrorCallback errorCallback;

    public interface ErrorCallback {
        void onConnectionFailed();
    }

    /**
     * Pending callbacks that are cleared here are never invoked, not even by their timeouts, which
     * find no entry.
     */
    public final void unregister() {
        pendingRequests.clear();
        com.google.android.gms.wearable.MessageClient channelClient = messageClient;
        if (channelClient != null) {
            channelClient.removeListener(listener);
        }
    }

    public final <T, U> void sendMessage(String path, T body, ResultCallback<U> callback) {
        // The request id is the current time in milliseconds plus a random int, which may be
        // negative. Example: 1000 + (-3) gives 997.
        MsgRequest.Message message = new MsgRequest.Message(System.currentTimeMillis() + (long) random.nextInt(), body);
        String appId = this.appId;
        byte[] serialized = WearUtils.serialize(message);
        Task<Integer> sendTask = messageClient.sendMessage(appId, path, serialized);
        SendCallback sendCallback = new SendCallback(this, message, callback, path);
        sendTask.addOnCompleteListener(sendCallback);
    }

    /**
     * Removes any earlier registration of this listener before adding it again.
     */
    public final void register() {
        pendingRequests.clear();
        com.google.android.gms.wearable.MessageClient channelClient = messageClient;
        if (channelClient != null) {
            channelClient.removeListener(listener);
            channelClient.addListener(listener);
        }
    }

    public MessageClient(Context context, String appId, ErrorCallback errorCallback) {
        this.messageClient = Wearable.getMessageClient(context);
        this.random = new Random();
        this.listener = new OnMessageReceivedListener() {
            @Override
            public final void onMessageReceived(MessageEvent messageEvent) {
                final String path = messageEvent.getPath();
                final String sourceNodeId = messageEvent.getSourceNodeId();
                final MsgRequest.Message message = WearUtils.deserialize(messageEvent.getData());
                // Messages from other nodes, and messages not marked as responses, are ignored and
                // leave the map untouched.
                if (sourceNodeId.equals(MessageClient.this.appId) && message.isResponse()) {
                    HashMap pendingRequests = MessageClient.pendingRequests;
                    ResultCallback callback = (ResultCallback) pendingRequests.get(message.getRequestId());
                    if (callback != null) {
                        // A response whose version differs from 19 is treated as a failure, except
                        // on the /get_msg_version path, whose data is passed through regardless.
                        if (message.getVersion() != 19 && !"/get_msg_version".equals(path)) {
                            MessageClient client = MessageClient.this;
                            ErrorCallback errorCallback = client.errorCallback;
                            if (errorCallback != null) {
                                errorCallback.onConnectionFailed();
                            } else {
                                callback.onStart();
                            }
                        } else {
                            callback.onResult(message.getData());
                        }
                    }
                    // Removal happens whether or not a callback was found, so each request id
                    // resolves at most once.
                    pendingRequests.remove(message.getRequestId());
                }
            }
        };
        register();
        this.appId = appId;
        this.errorCallback = errorCallback;
    }

    public final class SendCallback implements OnCompleteListener<Integer> {
        public final MessageClient client;
        public final MsgRequest.Message message;
        public final ResultCallback callback;
        public final String path;

        public SendCallback(MessageClient client, MsgRequest.Message message, ResultCallback callback, String path) {
            this.client = client;
            this.message = message;
            this.callback = callback;
            this.path = path;
        }

        @Override
        public final void onComplete(Task<Integer> sendTask) {
            if (sendTask.isSuccessful()) {
                // Failed sends never enter the map, so only successful sends can receive a
                // response or time out.
                MessageClient.pendingRequests.put(message.getRequestId(), callback);
                // The Handler is bound to the looper of the thread running onComplete. The timeout
                // fires 10000 ms, or ten seconds, later.
                new Handler().postDelayed(new TimeoutRunnable(this), 10000L);
            } else {
                MessageClient client = this.client;
                ResultCallback callback = this.callback;
                ErrorCallback errorCallback = client.errorCallback;
                if (errorCallback != null) {
                    errorCallback.onConnectionFailed();
                } else {
                    callback.onStart();
                }
            }
        }

        /**
         * If the request is still pending after the timeout, failure is reported. The entry is
         * removed from the map in that case, so a late response is dropped.
         */
        public final class TimeoutRunnable implements Runnable {
            public final SendCallback sendCallback;

            public TimeoutRunnable(SendCallback sendCallback) {
                this.sendCallback = sendCallback;
            }

            @Override
            public final void run() {
                HashMap<Long, ResultCallback<Object>> map = MessageClient.pendingRequests;
                ResultCallback<Object> resultCallback = map.get(sendCallback.message.getRequestId());
                if (resultCallback != null) {
                    map.remove(sendCallback.message.getRequestId());
                    MessageClient messageClient = sendCallback.client;
                    String path = sendCallback.path;
                    sendCallback.message.getRequestId();
                    new Gson().toJson(map.keySet());

                    ErrorCallback errorCallback = messageClient.errorCallback;
                    if (errorCallback != null) {
                        errorCallback.onConnectionFailed();
                    } else {
                        resultCallback.onStart();
                    }
                } else {
                    // The entry is already gone here, answered or cleared, so this removal has no
                    // effect.
                    map.remove(sendCallback.message.getRequestId());
                }
            }
        }
    }
}
