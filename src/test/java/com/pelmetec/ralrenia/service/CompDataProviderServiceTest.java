package com.pelmetec.ralrenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.WatchFacePrefs;
import app.watchface.WearNodeHolder;
import app.watchface.WearUtils;
import ralrenia.support.ComplicationNotifier;

@RunWith(RobolectricTestRunner.class)
public class CompDataProviderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void setUp() {
        watch = StandInWatch.reset();
        WearNodeHolder.instance.mapping.put("WEAR_NODE", watch);
        // Clears the notifier singleton so no instance from an earlier test carries over.
        ComplicationNotifier.instance = null;
        // commit writes synchronously, so the value is stored before the test continues.
        new WatchFacePrefs(app).prefs.edit().putLong("FIRST_RATING_TIME", System.currentTimeMillis()).commit();
    }

    /** The watch sets the battery complication's flag: Play services starts the app's listener service with it. */
    private void watchSetsBatteryCompActive(boolean active) {
        // Key 3 carries the setting's name and key 4 its value.
        ValueMap setting = new ValueMap();
        setting.put(3, "IS_PHONE_BATTERY_COMP_ACTIVE");
        setting.put(4, active);
        long requestId = watch.send(app, "/set_bool_settings", setting);
        // The watch's send leaves a started-service intent, which is built into
        // WearRequestListenerService and run by hand. Idling the main looper then delivers its
        // work.
        Robolectric.buildService(WearRequestListenerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(active, new WatchFacePrefs(app).getBoolean("IS_PHONE_BATTERY_COMP_ACTIVE"));
        // The newest message the watch received must be the acknowledgement, on the same path,
        // with the request's id and data 1.
        MessageEvent answer = watch.received.get(watch.received.size() - 1);
        MsgRequest.Message<Integer> ack = WearUtils.deserialize(answer.getData());
        assertEquals("/set_bool_settings", answer.getPath());
        assertEquals(requestId, ack.getRequestId());
        assertEquals(Integer.valueOf(1), ack.getData());
    }

    private void homeLoadsItsList() {
        Robolectric.buildActivity(MobileHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void watchTurnsTheFeedOnWithItsNotificationAndBatteryRefreshesThenOff() {
        watchSetsBatteryCompActive(true);
        homeLoadsItsList();
        // With the flag on, the home screen must have started CompDataProviderService next.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CompDataProviderService.class.getName(), started.getComponent().getClassName());

        CompDataProviderService service = Robolectric.buildService(CompDataProviderService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's content intent must open MobileHomeActivity as its last saved intent.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MobileHomeActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

        // Cleared so only messages caused by the battery broadcast are inspected.
        watch.received.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean refreshed = false;
        for (MessageEvent event : watch.received) {
            refreshed |= event.getPath().equals("/refresh_phone_battery_level");
        }
        assertTrue(refreshed);

        // With the flag off, reloading the home screen must stop the service.
        watchSetsBatteryCompActive(false);
        homeLoadsItsList();
        assertEquals(CompDataProviderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
