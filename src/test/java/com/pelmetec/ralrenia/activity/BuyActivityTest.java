/*
 * Exercises BuyActivity's purchase dialog against a billing client whose ownership of the pro
 * product is set with BillingClient.markOwned. Each test maps a watch under WEAR_NODE and starts
 * unpaid. open() builds the activity and idles the main looper, so the connection and product
 * query finish before any assertion. The tests cover the offered product with its pricing tag, an
 * unpaid purchase flow that leaves the offer in place, the owned and offline messages, and closing
 * on a tap outside the dialog.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.BillingManager;
import app.watchface.WearNodeHolder;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void watchKnownAndUnpaid() {
        WearNodeHolder.instance.mapping.put("WEAR_NODE", StandInWatch.reset());
        BillingClient.markOwned("watch_faces_pro", false);
    }

    private BuyActivity open() {
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // Billing callbacks arrive on the main looper, so the views hold the product only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(BuyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductWithTheEarlyPricingTag() {
        BuyActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.purchase_lt).getVisibility());
        assertEquals("Watch Faces Pro", text(activity, R.id.sku_title));
        assertEquals("Every pro face, and editing of all faces", text(activity, R.id.sku_desc));
        // The buy button shows the product's price as its text.
        assertEquals("$2.99", text(activity, R.id.buy_btn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_lt).getVisibility());
    }

    @Test
    public void buyingUnpaidKeepsTheOffer() {
        BuyActivity activity = open();
        ((TextView) activity.findViewById(R.id.sku_title)).setText("");
        activity.findViewById(R.id.buy_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the flow's end (unpaid) reaches the purchase listener, which shows the offer again
        assertEquals("Watch Faces Pro", text(activity, R.id.sku_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.purchase_lt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.message_lt).getVisibility());
        // No token is recorded because the store still reports the product unpaid.
        assertFalse(BillingManager.containsToken("watch_faces_pro"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownedShowsTheSuccessMessage() {
        // Set before open(), so the first query already finds the product owned.
        BillingClient.markOwned("watch_faces_pro", true);
        BuyActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_lt).getVisibility());
        assertEquals(app.getString(R.string.buy_success_msg), text(activity, R.id.message_tv));
        assertEquals(app.getString(R.string.pos_emoji), text(activity, R.id.message_icon));
    }

    @Test
    public void offlineShowsTheOfflineMessage() {
        // With no active network the activity must hide the purchase layout and show the
        // no_internet message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BuyActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_lt).getVisibility());
        assertEquals(app.getString(R.string.no_internet_msg), text(activity, R.id.message_tv));
        assertEquals(app.getString(R.string.neg_emoji), text(activity, R.id.message_icon));
    }

    @Test
    public void tappingOutsideCloses() {
        BuyActivity activity = open();
        // A click on dialog_lt must leave the activity open, while a click on outer_lt finishes
        // it.
        activity.findViewById(R.id.dialog_lt).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.outer_lt).performClick();
        assertTrue(activity.isFinishing());
    }
}
