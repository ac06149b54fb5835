// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): the base of an app's service that
// hears the messages a watch sends while no screen listens. Play services starts the service the app declares for
// MESSAGE_RECEIVED with the message in its intent (StandInWatch.send); here it is handed to onMessageReceived.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /** The intent's data is wear://<source node id><path>, its extra "data" the message's bytes. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new StandInWatch.Event(intent.getData().getPath(), intent.getData().getHost(),
                intent.getByteArrayExtra("data")));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
