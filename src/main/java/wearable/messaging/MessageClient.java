package wearable.messaging;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.util.HashMap;
import java.util.Random;

import n3.c_2;
import n3.g_2;

import o3.l_2;
import o3.q_2;

import p3.a2_2;
import p3.c2_2;
import p3.d2_2;
import p3.k;

import app.mobile.ui.WearSyncHost$MessageFailureHandler;

import r2.e0_2;
import r2.h_2;
import r2.i_2;

import app.watchface.WearUtils;
import app.watchface.ResultCallback;

/**
 * Request and response messaging. Each sent message's callback is kept by request id until a
 * matching response arrives.
 */
public final class MessageClient {
    public final l_2.a_2 listener;
    public final c2_2 channel;
    /**
     * Static, so the map is shared by every instance. register or unregister on any instance
     * clears everyone's pending callbacks.
     */
    public static final HashMap pendingRequests = new HashMap();
    public final String appId;
    public final Random random;
    public final ErrorCallback errorCallback;

    public interface ErrorCallback {
    }

    /**
     * Pending callbacks are dropped without being invoked.
     */
    public final void unregister() {
        pendingRequests.clear();
        c2_2 channelClient = channel;
        if (channelClient != null) {
            l_2.a_2 messageListener = listener;

            h_2.a_2 key = i_2.a(channelClient.f, messageListener, "MessageListener").c;
            a.c_2.i(key, "Key must not be null");
            channelClient.c(key, 24007);
        }
    }

    public final <T, U> void sendMessage(String path, T body, ResultCallback<U> callback) {
        // Request id is current milliseconds plus a random int, which may be negative. Uniqueness
        // is not checked.
        MsgRequest.Message message = new MsgRequest.Message(System.currentTimeMillis() + (long) random.nextInt(), body);
        c2_2 channelClient = channel;
        String appId = this.appId;
        byte[] serialized = WearUtils.serialize(message);
        e0_2 client = channelClient.h;
        a2_2 sendRequest = new a2_2(client, appId, path, serialized);
        client.b(sendRequest);

        g_2<Integer> integerTask = t2.m_2.a(sendRequest, m5.b_2.V);
        // The callback is recorded only once the send succeeds.
        SendCallback sendCallback = new SendCallback(this, message, callback, path);
        integerTask.l(sendCallback);
    }

    /**
     * Removes any existing registration of the listener, then adds it again for MESSAGE_RECEIVED
     * events.
     */
    public final void register() {
        pendingRequests.clear();
        c2_2 channelClient = channel;
        if (channelClient != null) {
            l_2.a_2 messageListener = listener;

            h_2.a_2 key = i_2.a(channelClient.f, messageListener, "MessageListener").c;
            a.c_2.i(key, "Key must not be null");
            channelClient.c(key, 24007);

            channelClient.getClass();
            IntentFilter[] filters = new IntentFilter[]{
                    z2.a_2.e("com.google.android.gms.wearable.MESSAGE_RECEIVED")
            };

            h_2 listenerKey = i_2.a(channelClient.f, messageListener, "MessageListener");
            r2.m_2.a_2 builder = new r2.m_2.a_2();
            builder.c = listenerKey;
            builder.a = new k(messageListener, listenerKey, filters, 1);
            builder.b = new z1.e_2(3, messageListener);
            builder.d = 24016;
            channelClient.b(builder.a());
        }
    }

    public MessageClient(Context context, String appId, WearSyncHost$MessageFailureHandler errorCallback) {
        q2.a_2<q_2.a_2> api = q_2.a;
        this.channel = new c2_2(context, q2.c_2.a_2.c);
        this.random = new Random();
        this.listener = new l_2.a_2() {
            @Override
            public final void d(d2_2 messageEvent) {
                final String type = messageEvent.l;
                final String sourceNodeId = messageEvent.n;
                final MsgRequest.Message message = (MsgRequest.Message) WearUtils.deserialize(messageEvent.m);
                // Only responses from the node equal to appId are handled. All other messages are
                // ignored.
                if (sourceNodeId.equals(MessageClient.this.appId) && message.isResponse()) {
                    HashMap pendingRequests = MessageClient.pendingRequests;
                    ResultCallback callback = (ResultCallback) pendingRequests.get(message.getRequestId());
                    if (callback != null) {
                        // A response must carry version 19, except replies on /get_msg_version. A
                        // mismatch takes the failure path instead of delivering data.
                        if (message.getVersion() != 19 && !"/get_msg_version".equals(type)) {
                            MessageClient client = MessageClient.this;
                            ErrorCallback errorCallback = client.errorCallback;
                            if (errorCallback != null) {
                                ((WearSyncHost$MessageFailureHandler) errorCallback).this$0.onConnectionFailed();
                            } else {
                                callback.onStart();
                            }
                        } else {
                            callback.onResult(message.getData());
                        }
                    }
                    // The entry is removed after any matching response, whether or not a callback
                    // was found.
                    pendingRequests.remove(message.getRequestId());
                }
            }
        };
        register();
        this.appId = appId;
        this.errorCallback = errorCallback;
    }

    public final class SendCallback implements c_2<Integer> {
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
        public final void e(g_2<Integer> integerTask) {
            if (integerTask.j()) {
                MessageClient.pendingRequests.put(message.getRequestId(), callback);
                // No-argument Handler binds to the looper of the thread running this callback. The
                // timeout fires after 10 seconds.
                new Handler().postDelayed(new TimeoutRunnable(this), 10000L);
            } else {
                MessageClient client = this.client;
                ResultCallback callback = this.callback;
                ErrorCallback errorCallback = client.errorCallback;
                if (errorCallback != null) {
                    ((WearSyncHost$MessageFailureHandler) errorCallback).this$0.onConnectionFailed();
                } else {
                    callback.onStart();
                }
            }
        }

        /**
         * If the request is still pending after the timeout, failure is reported. The entry is
         * left in the map in that case.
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
                    MessageClient messageClient = sendCallback.client;
                    String path = sendCallback.path;
                    sendCallback.message.getRequestId();
                    new i6.g_2().f(map.keySet());

                    ErrorCallback errorCallback = messageClient.errorCallback;
                    if (errorCallback != null) {
                        ((WearSyncHost$MessageFailureHandler) errorCallback).this$0.onConnectionFailed();
                    } else {
                        resultCallback.onStart();
                    }
                } else {
                    map.remove(sendCallback.message.getRequestId());
                }
            }
        }
    }
}
