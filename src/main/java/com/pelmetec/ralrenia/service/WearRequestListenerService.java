package com.pelmetec.ralrenia.service;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import app.watchface.WatchFacePrefs;
import app.watchface.WearUtils;
import wearable.messaging.MessageSender;

/**
 * Hears the requests the watch sends the phone: a setting the watch sets is stored under its name
 * and acknowledged with 1, as the watch acknowledges the phone's.
 */
public class WearRequestListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        MsgRequest request = new MsgRequest(messageEvent);
        MsgRequest.Message<ValueMap> message = WearUtils.deserialize(request.message);
        // Responses belong to the phone's own requests; MessageClient hears those.
        if (message.isResponse()) return;
        WatchFacePrefs prefs = new WatchFacePrefs(this);
        if ("/set_bool_settings".equals(request.path)) {
            prefs.putBoolean((String) message.getData().get(3), (Boolean) message.getData().get(4));
        } else if ("/set_int_settings".equals(request.path)) {
            prefs.prefs.edit().putInt((String) message.getData().get(3), message.getData().getInt(4, 0)).commit();
        } else {
            return;
        }
        new MessageSender(this).send(request, new MsgRequest.Message<>(message.getRequestId(), 1));
    }
}
