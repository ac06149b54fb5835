package com.pelmetec.ralrenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.WearNodeHolder;
import ralrenia.support.ComplicationNotifier;

@RunWith(RobolectricTestRunner.class)
public class CompDataProviderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void setUp() {
        watch = StandInWatch.reset();
        WearNodeHolder.instance.mapping.put("WEAR_NODE", watch);
        ComplicationNotifier.instance = null;
    }

    private void homeLoadsItsList(boolean batteryCompActive) {
        app.getSharedPreferences("WATCH_FACES_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_PHONE_BATTERY_COMP_ACTIVE", batteryCompActive)
                .putLong("FIRST_RATING_TIME", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(MobileHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void activeComplicationRunsTheFeedWithItsNotificationAndRefreshesTheWatchOnBatteryChanges() {
        homeLoadsItsList(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CompDataProviderService.class.getName(), started.getComponent().getClassName());

        CompDataProviderService service = Robolectric.buildService(CompDataProviderService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MobileHomeActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

        watch.received.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean refreshed = false;
        for (MessageEvent event : watch.received) {
            refreshed |= event.getPath().equals("/refresh_phone_battery_level");
        }
        assertTrue(refreshed);
    }

    @Test
    public void inactiveComplicationStopsTheFeed() {
        homeLoadsItsList(false);
        assertEquals(CompDataProviderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
