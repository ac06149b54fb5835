package wearable.messaging;

import android.content.Context;

import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import o3.q_2;

import p3.a2_2;
import p3.c2_2;

import r2.e0_2;

import app.watchface.WearUtils;
import app.watchface.WatchFacePrefs;

import n3.c_2;
import n3.g_2;

/**
 * Sends replies to received requests and ignores the send result.
 */
public final class MessageSender {
    public final c2_2 channel;
    public final WatchFacePrefs api;

    public MessageSender(Context context) {
        this.api = new WatchFacePrefs(context);

        q2.a_2<q_2.a_2> clientApi = q_2.a;
        this.channel = new c2_2(context, q2.c_2.a_2.c);
    }

    public final <T> void send(MsgRequest request, MsgRequest.Message<T> message) {
        // Marking it as a response lets a receiving MessageClient accept it, since its listener
        // drops non-responses.
        message.markResponse();
        byte[] serialized = WearUtils.serialize(message);
        // The serialized bytes are also kept on the request object.
        request.message = serialized;

        c2_2 channelClient = channel;
        String clientId = request.clientId;
        String path = request.path;
        e0_2 client = channelClient.h;
        // Addressed to the request's clientId on the request's own path.
        a2_2 sendRequest = new a2_2(client, clientId, path, serialized);
        client.b(sendRequest);
        g_2<Integer> integerTask = t2.m_2.a(sendRequest, m5.b_2.V);

        final class EmptyCallback implements c_2<Integer> {
            @Override
            public final void e(g_2<Integer> task) {
            }
        }

        // The outcome is ignored, so failed replies are never reported.
        integerTask.l(new EmptyCallback());
    }
}
