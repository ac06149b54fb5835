/*
 * Tracks which in-app products the user owns and reports each change to one PurchaseListener. The
 * constructor builds the client with this object as its purchase listener. It then queues a query
 * for owned in-app purchases through executeServiceRequest, which connects first when needed. The
 * query's answer and later purchase updates both end in onPurchasesUpdated. That method fills the
 * static id set that containsToken reads and clears connecting.
 */
package app.watchface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the Play Billing connection and the ids of the products the user owns. The listener hears,
 * on the main thread, when the owned products are known (onSuccess) or could not be read (onError).
 */
public final class BillingManager implements PurchasesUpdatedListener, PurchasesResponseListener {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds product ids taken from every owned purchase. Because it is static, all instances share
     * it. It stays empty until a query or a purchase succeeds.
     */
    private static final Set<String> tokens = new HashSet<>();

    public final BillingClient billingClient;
    /**
     * Stays true from construction until the first purchase answer or a failed setup.
     */
    public boolean connecting = true;
    private final PurchaseListener listener;

    public BillingManager(Context context, PurchaseListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(), BillingManager.this);
            }
        });
    }

    /**
     * Reads the shared set, so the answer is false for every product before the first successful
     * answer.
     */
    public static boolean containsToken(String productId) {
        return tokens.contains(productId);
    }

    /**
     * Runs the request at once when connected, else once the connection is set up.
     */
    public final void executeServiceRequest(final Runnable request) {
        // When the client is ready, the request runs straight away on the caller's thread.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    request.run();
                } else {
                    // A failed setup drops the request without retrying it.
                    connecting = false;
                    listener.onError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // isReady() turns false; the next request connects again.
            }
        });
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // The query lists every owned purchase, so it replaces what was known.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A failed query leaves the earlier ids in place.
            tokens.clear();
        }
        onPurchasesUpdated(billingResult, purchases);
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        connecting = false;
        // Ids are added without clearing, so a new purchase joins those already known: after a
        // query giving A and B, buying C leaves A, B and C. An OK answer with a null list counts
        // as an error, as does any other response code, such as a cancelled purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                tokens.addAll(purchase.getProducts());
            }
            listener.onSuccess();
        } else {
            listener.onError();
        }
    }

    public interface PurchaseListener {
        void onSuccess();

        void onError();
    }

    public interface ProductDetailsListener {
        void onSuccess(ProductDetails productDetails);

        void onError();
    }

    public static final class ProductInfo {
        public String title, productId, price, description;
    }

    public abstract static class DeferredAction {
        public abstract void onError();

        public abstract void execute();
    }
}
