package helpers;

import android.content.Context;
import android.content.Intent;

import com.pelmetec.ralrenia.service.CompDataProviderService;

/**
 * Turns the phone-battery complication feed on or off.
 */
public final class PhoneBatteryFeed {

    /**
     * Starts the feed's service when the complication is active and stops it when it is not.
     */
    public static void applyPhoneBatteryComp(Context context, boolean active) {
        Intent intent = new Intent(context, CompDataProviderService.class);
        if (active) {
            context.startForegroundService(intent);
        } else {
            context.stopService(intent);
        }
    }
}
