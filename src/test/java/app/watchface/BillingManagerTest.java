/*
 * Verifies that BillingManager connects asynchronously and copies the store's ownership of the pro
 * product into its static token set. Each manager starts in the connecting state and finishes
 * connecting only after the main looper is idled. It then reports through the shared
 * PurchaseListener, whose counters add up across all three managers built in the test.
 */
package app.watchface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private int successes, errors;

    private final BillingManager.PurchaseListener listener = new BillingManager.PurchaseListener() {
        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onError() {
            errors++;
        }
    };

    @After
    public void unpaid() {
        // Ownership is a static flag on BillingClient, so it is cleared after each test to keep
        // later tests unpaid.
        BillingClient.markOwned("watch_faces_pro", false);
    }

    @Test
    public void proIsOwnedOnlyOnceTheStoreHoldsThePurchase() {
        BillingManager unpaid = new BillingManager(RuntimeEnvironment.getApplication(), listener);
        assertTrue(unpaid.connecting);
        // Connection results are posted to the main looper, and connecting stays true until they
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unpaid.connecting);
        assertFalse(BillingManager.containsToken("watch_faces_pro"));

        BillingClient.markOwned("watch_faces_pro", true);
        new BillingManager(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager.containsToken("watch_faces_pro"));

        // Clearing ownership and connecting again must remove the token, so the token set follows
        // each query rather than only growing.
        BillingClient.markOwned("watch_faces_pro", false);
        new BillingManager(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingManager.containsToken("watch_faces_pro"));
        // Each of the three connections counts one onSuccess, whether the product is owned or not.
        assertTrue(successes == 3 && errors == 0);
    }
}
