/*
 * A ResultCallback that unregisters the given MessageClient, which clears all pending requests, on
 * both a result and onStart().
 */
package wearable.messaging;

import app.watchface.ResultCallback;

public final class ReplyCallback extends ResultCallback<Integer> {
    public final MessageClient client;

    public ReplyCallback(MessageClient client) {
        this.client = client;
    }

    @Override
    public void onStart() {
        client.unregister();
    }

    @Override
    public void onResult(Integer result) {
        client.unregister();
    }
}
