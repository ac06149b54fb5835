/*
 * A started foreground service that listens for battery broadcasts while it lives. Each broadcast
 * reads the saved priority watch id, which is an empty string when none is saved, and asks the
 * capability client for reachable nodes. NodeSelectionCallback gets that id and a fresh
 * ServiceHolder; FailureCallback gets the same holder.
 */
package com.pelmetec.ralrenia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;
import com.pelmetec.ralrenia.R;

import app.watchface.FailureCallback;
import app.watchface.NodeSelectionCallback;
import app.watchface.WatchFacePrefs;
import ralrenia.support.ComplicationNotifier;
import wearable.messaging.ServiceHolder;

/**
 * Feeds the phone's battery level to the watch's complication: runs in the foreground with
 * ComplicationNotifier's notification and asks the watch to refresh on every battery change.
 */
public class CompDataProviderService extends Service {

    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The remembered watch is preferred when it is not nearby.
            String priorityNodeId = new WatchFacePrefs(context).prefs.getString("PRIORITY_NODE_ID", "");
            ServiceHolder holder = new ServiceHolder(CompDataProviderService.this);
            Wearable.getCapabilityClient(context)
                    .getCapability(getString(R.string.wear_capability), CapabilityClient.FILTER_REACHABLE)
                    .addOnSuccessListener(new NodeSelectionCallback(priorityNodeId, holder))
                    .addOnFailureListener(new FailureCallback(holder));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A service launched with startForegroundService, as PhoneBatteryFeed does, must call
        // startForeground soon, or the system ends it with an error.
        startForeground(1, ComplicationNotifier.getInstance(getApplicationContext()).builder.build());
        // The battery broadcast is sticky, so registering also delivers the current state at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the receiver from outliving the service.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients can't bind, so the service runs only through start and stop.
        return null;
    }
}
