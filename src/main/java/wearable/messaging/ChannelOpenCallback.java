/*
 * Completion handler for a task that opens a Wearable channel, working through the ChannelClient
 * held by a ChannelSession. On success it starts sendFile on the channel and registers a
 * ChannelCallback on that same client. The callback's output-closed event closes the channel and
 * reports 1 to the ResultCallback. On failure, the session's callback, when present, takes the
 * place of the ResultCallback's onStart().
 */
package wearable.messaging;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.ChannelClient;

import app.watchface.ResultCallback;

/**
 * On a successful open, sends the file at uri over the channel and listens for the channel to close.
 * On failure, reports through the session or the callback.
 */
public final class ChannelOpenCallback implements OnCompleteListener<ChannelClient.Channel> {
    public final ChannelSession session;
    public final Uri uri;
    public final ResultCallback callback;

    public ChannelOpenCallback(ChannelSession session, Uri uri, ResultCallback callback) {
        this.session = session;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<ChannelClient.Channel> channelTask) {
        if (channelTask.isSuccessful()) {
            ChannelClient.Channel channel = channelTask.getResult();

            ChannelClient channelClient = session.channelClient;
            Uri uri = this.uri;
            channelClient.getClass();
            // A successful task with a null result is turned into a NullPointerException before
            // sendFile is reached.
            if (channel == null) {
                throw new NullPointerException("channel must not be null");
            }
            channelClient.sendFile(channel, uri);

            // onChannelClosed() removes this listener's registration. onOutputClosed() closes the
            // channel and reports result 1.
            ChannelClient.ChannelCallback channelListener = new ChannelClient.ChannelCallback() {
                @Override
                public final void onChannelClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
                    ChannelClient channelClient = ChannelOpenCallback.this.session.channelClient;
                    channelClient.unregisterChannelCallback(this);
                }

                @Override
                public final void onOutputClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
                    ChannelClient channelClient = ChannelOpenCallback.this.session.channelClient;
                    channelClient.getClass();
                    channelClient.close(channel);

                    ChannelOpenCallback.this.callback.onResult(1);
                }
            };

            channelClient.getClass();
            // Registered without a channel argument, and only after sendFile has already been
            // started.
            channelClient.registerChannelCallback(channelListener);
        } else {
            ChannelSession session = this.session;
            ResultCallback resultCallback = this.callback;
            ChannelSession.Callback sessionCallback = session.callback;
            // Only one of the two failure paths runs. The session callback wins whenever it is
            // set.
            if (sessionCallback != null) {
                sessionCallback.onConnectionFailed();
            } else {
                resultCallback.onStart();
            }
        }
    }
}
