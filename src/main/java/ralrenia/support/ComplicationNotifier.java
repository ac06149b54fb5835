/*
 * Builds one shared notification channel and a minimum-priority notification builder that opens
 * the home activity when tapped. getInstance is synchronized, so concurrent first calls create
 * only one instance. Every later call returns that same object unchanged, whatever context it
 * passes. The manager and builder fields are left public for callers to use.
 */
package ralrenia.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import androidx.core.app.NotificationCompat;

/**
 * Singleton that sets up the notification channel and the notification builder
 * shown while a complication is active.
 */
public final class ComplicationNotifier {

    private static final String CHANNEL_ID = "comp_active_channel";
    private static final String CHANNEL_NAME = "Complication Active";
    public static ComplicationNotifier instance;
    public Context context;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;

    public static synchronized ComplicationNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ComplicationNotifier();
            // The first caller's context is kept for the life of the singleton and is used for the
            // builder, the intent and the task stack.
            instance.context = context;
            instance.notificationManager =
              (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel;
            // If creating the channel with unspecified importance throws, it is created again with
            // minimum importance. Both attempts turn badges off.
            try {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                  NotificationManager.IMPORTANCE_UNSPECIFIED);
                channel.setShowBadge(false);
                instance.notificationManager.createNotificationChannel(channel);
            } catch (Exception ignore) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                  NotificationManager.IMPORTANCE_MIN);
                channel.setShowBadge(false);
                instance.notificationManager.createNotificationChannel(channel);
            }
            // The builder takes its id from whichever channel was actually created.
            instance.builder = new NotificationCompat.Builder(instance.context, channel.getId());
            Intent intent = new Intent(instance.context, MobileHomeActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(instance.context);
            stackBuilder.addNextIntent(intent);
            final NotificationCompat.Builder builder = instance.builder;
            builder.setShowWhen(false);
            builder.setContentTitle(context.getString(R.string.notification_title));
            builder.setContentText(context.getString(R.string.notification_sub_title));
            builder.setSmallIcon(R.drawable.wear_icon);
            builder.setPriority(Notification.PRIORITY_MIN);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent that has
            // the same code. FLAG_IMMUTABLE stops others from changing the intent.
            builder.setContentIntent(stackBuilder.getPendingIntent(0,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return instance;
    }

}
