package wearable.messaging;

import android.content.Context;

import o3.q_2;

import p3.m_2;

import app.mobile.ui.WearSyncHost$ChannelFailureHandler;

/**
 * Holds the channel client used by ChannelOpenCallback. callback may be null, in which case
 * failures go to the result callback.
 */
public final class ChannelSession {
    public final Callback callback;
    public final m_2 channelClient;

    public final String key;
    public interface Callback {
    }

    public ChannelSession(Context context, String key, WearSyncHost$ChannelFailureHandler callback) {
        q2.a_2<q_2.a_2> clientApi = q_2.a;
        channelClient = new m_2(context, q2.c_2.a_2.c);
        this.key = key;
        this.callback = callback;
    }
}
