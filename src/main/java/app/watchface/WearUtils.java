/*
 * Static helpers for watch-face screens and data, none of which keep state between calls. View
 * helpers convert between dp and pixels using the system display density and fade views in or out
 * with property animations. Data helpers turn Serializable objects into byte arrays and back,
 * wrapping failures in the unchecked SerializationException. Device helpers read the refresh rate
 * and screen shape, open the app's Play Store listing, and order wearable nodes so the preferred
 * one comes first.
 */
package app.watchface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import com.google.android.gms.wearable.Node;
import org.apache.commons.lang3.SerializationException;

public final class WearUtils {

    public static float dpToPx(final float dipValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Example: 10 dp at density 2.0 gives 20 px.
        return dipValue * metrics.density;
    }

    public static void fadeIn(View view) {
        WearUtils.fadeInWithDuration(view, 300L);
    }

    public static void fadeInWithDuration(View view, long duration) {
        // Alpha is reset to 0 first so the fade runs even on a view that is already showing; the
        // view becomes VISIBLE only when the animation actually starts.
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    public static void fadeOut(View view) {
        // Alpha is reset to 1 so the fade always starts from fully opaque, and the end listener
        // then sets the view to GONE.
        view.setAlpha(1f);
        view.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new HideOnEndListener(view))
                .start();
    }

    public static <T> T deserialize(byte[] objectData) {
        // A null array fails at once with a NullPointerException whose message is "objectData";
        // stream or class-lookup failures become SerializationException.
        Objects.requireNonNull(objectData, () -> "objectData");

        try (ByteArrayInputStream byteStream = new ByteArrayInputStream(objectData);
             ObjectInputStream objectInputStream = new ObjectInputStream(byteStream)) {
            // The cast is unchecked, so a stored object of the wrong type only fails with
            // ClassCastException where the caller assigns the result.
            return (T) objectInputStream.readObject();
        } catch (ClassNotFoundException | IOException e) {
            throw new SerializationException(e);
        }
    }

    public static float getRefreshRate(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A missing display and any rate of 60 Hz or below both give 60; for example 90 Hz returns
        // 90, while 50 Hz returns 60.
        if (display != null && display.getRefreshRate() > 60) {
            return display.getRefreshRate();
        } else {
            return 60;
        }
    }

    public static int gcd(final int number, final int divisor) {
        // Recursive Euclid: gcd(12, 18) becomes gcd(18, 12), then gcd(12, 6), then gcd(6, 0),
        // which returns 6; gcd(n, 0) returns n.
        return divisor != 0 ? gcd(divisor, number % divisor) : number;
    }

    public static boolean isRoundOrNonWatch(final Context context) {
        // True for any round screen, and for any device without the watch feature whatever its
        // shape.
        return context.getResources().getConfiguration().isScreenRound() ||
                !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    public static void openPlayStore(final Context context) {
        String appPackageName = context.getPackageName();
        // The market: scheme is tried first, and the web listing is used only when no activity
        // handles it; NEW_TASK lets either start from a non-activity context.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(appPackageName)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=".concat(appPackageName)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static ArrayList sortNodesById(Collection list, String nodeId) {
        // The node whose id equals nodeId goes to the front; nearby nodes seen before that match
        // are also pushed to the front, and the rest are appended in input order. Example: [A
        // nearby, B, C matching, D nearby] yields C, A, B, D, because D comes after the match and
        // so is appended.
        ArrayList output = new ArrayList();
        boolean added = false;
        for (Node node : (Collection<Node>) list) {
            if (node.getId().equals(nodeId)) {
                output.add(0, node);
                added = true;
            } else if (node.isNearby() && !added) {
                output.add(0, node);
            } else {
                output.add(node);
            }
        }
        return output;
    }

    public static int pxToDp(final float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates toward zero: 25 px at density 2.0 gives 12 dp.
        return (int) (px / metrics.density);
    }

    public static <T extends Serializable> byte[] serialize(T data) {
        // 512 is only the starting buffer size; the buffer grows as the object is written.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
        try (ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream)) {

            out.writeObject(data);

        } catch (IOException e) {
            // Write failures are rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new SerializationException(e);
        }
        // Read the bytes only after the object stream has been closed and flushed.
        return byteArrayOutputStream.toByteArray();
    }
}
