package wearable.messaging;

import android.content.IntentFilter;
import android.net.Uri;

import n3.c_2;
import n3.g_2;

import o3.h_2;

import p3.k;
import p3.l_2;
import p3.p_2;
import p3.q_2;

import app.mobile.ui.WearSyncHost$ChannelFailureHandler;

import r2.e0_2;
import r2.i_2;

import t2.d0;
import t2.m_2;
import t2.n_2;

import app.watchface.ResultCallback;

import com.pelmetec.ralrenia.activity.HomeRefreshCallback;

/**
 * On a successful open, receives the channel's file into uri and listens for the channel to close.
 * On failure, reports through the session or the callback.
 */
public final class ChannelOpenCallback implements c_2<h_2.a_2> {
    public final ChannelSession session;
    public final Uri uri;
    public final ResultCallback callback;

    public ChannelOpenCallback(ChannelSession session, Uri uri, HomeRefreshCallback callback) {
        this.session = session;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void e(g_2<h_2.a_2> channelTask) {
        if (channelTask.j()) {
            h_2.a_2 channel = channelTask.g();

            q2.c_2 channelClient = session.channelClient;
            Uri uri = this.uri;
            channelClient.getClass();
            // Explicit check so a null channel fails before any request is queued.
            if (channel == null) {
                throw new NullPointerException("channel must not be null");
            }
            p3.r_2 channelImpl = (p3.r_2) channel;
            e0_2 wearClient = channelClient.h;
            n_2.i(wearClient, "client is null");
            n_2.i(channelImpl.k, "token is null");
            n_2.i(uri, "uri is null");
            q_2 receiveFileRequest = new q_2(channelImpl, wearClient, uri);
            wearClient.b(receiveFileRequest);
            m_2.a(receiveFileRequest, new d0());

            // a() removes this listener's registration. d() closes the channel and reports result
            // 1.
            h_2.b_2 channelListener = new h_2.b_2() {
                @Override
                public final void a() {
                    q2.c_2 channelClient = ChannelOpenCallback.this.session.channelClient;
                    r2.h_2.a_2 key = i_2.a(channelClient.f, this, "ChannelListener").c;
                    n_2.i(key, "Key must not be null");
                    channelClient.c(key, 24004);
                }

                @Override
                public final void d(p3.r_2 channel) {
                    q2.c_2 channelClient = ChannelOpenCallback.this.session.channelClient;
                    channelClient.getClass();
                    e0_2 wearClient = channelClient.h;
                    p_2 closeRequest = new p_2(channel, wearClient);
                    wearClient.b(closeRequest);
                    m_2.a(closeRequest, new d0());

                    // Result 1 is reported once the close request is queued, without waiting for
                    // it to finish.
                    ChannelOpenCallback.this.callback.onResult(1);
                }
            };

            channelClient.getClass();
            // listenerKey identifies the registration for removal. channelKey is built separately
            // for the wrapping l_2.
            r2.h_2 listenerKey = i_2.a(channelClient.f, channelListener, "ChannelListener");
            IntentFilter[] filters = new IntentFilter[]{
                    z2.a_2.e("com.google.android.gms.wearable.CHANNEL_EVENT")
            };
            l_2 channelFutureListener = new l_2(channelListener);
            r2.h_2 channelKey = i_2.a(channelClient.f, channelFutureListener, "ChannelListener");

            r2.m_2.a_2 builder = new r2.m_2.a_2();
            builder.c = listenerKey;
            builder.a = new k(channelFutureListener, channelKey, filters, 0);
            builder.b = new z1.e_2(2, channelFutureListener);
            builder.d = 24014;
            channelClient.b(builder.a());
        } else {
            ChannelSession session = this.session;
            ResultCallback resultCallback = this.callback;
            ChannelSession.Callback sessionCallback = session.callback;
            // The session's failure handler takes precedence. callback.onStart runs only when
            // there is none.
            if (sessionCallback != null) {
                ((WearSyncHost$ChannelFailureHandler) sessionCallback).this$0.onConnectionFailed();
            } else {
                resultCallback.onStart();
            }
        }
    }
}
