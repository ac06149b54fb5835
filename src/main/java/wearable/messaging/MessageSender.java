/*
 * Sends a reply to a received MsgRequest. The message is marked as a response, serialized, stored
 * on the request, and sent through the Wearable MessageClient to the request's clientId at its
 * path. Nothing in this class acts on the send's outcome.
 */
package wearable.messaging;

import android.content.Context;

import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Wearable;

import app.watchface.WearUtils;
import app.watchface.WatchFacePrefs;

public final class MessageSender {
    public final com.google.android.gms.wearable.MessageClient messageClient;
    public final WatchFacePrefs api;

    public MessageSender(Context context) {
        this.api = new WatchFacePrefs(context);

        this.messageClient = Wearable.getMessageClient(context);
    }

    public final <T> void send(MsgRequest request, MsgRequest.Message<T> message) {
        // Must come before serialization, because the listener in MessageClient accepts only
        // messages whose isResponse() is true.
        message.markResponse();
        byte[] serialized = WearUtils.serialize(message);
        request.message = serialized;

        String clientId = request.clientId;
        String path = request.path;
        Task<Integer> sendTask = messageClient.sendMessage(clientId, path, serialized);

        // Registered only to complete the call. Success and failure are treated the same.
        final class EmptyCallback implements OnCompleteListener<Integer> {
            @Override
            public final void onComplete(Task<Integer> task) {
            }
        }

        sendTask.addOnCompleteListener(new EmptyCallback());
    }
}
