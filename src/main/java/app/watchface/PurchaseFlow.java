/*
 * Turns found product details into a purchase sheet, acting as the ProductDetailsListener of a
 * product query such as ProductQuery. Each path ends in exactly one call on the DeferredAction:
 * execute when the sheet opened, or onError when details were missing or the launch was refused.
 */
package app.watchface;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

/**
 * Opens the store's purchase sheet for the product found; the outcome of the purchase reaches the
 * BillingManager's listener. The action hears onError when no sheet could be shown.
 */
public final class PurchaseFlow implements BillingManager.ProductDetailsListener {
    public final BillingManager billingManager;
    public final Activity activity;
    public final BillingManager.DeferredAction callback;

    public PurchaseFlow(BillingManager billingManager, Activity activity, BillingManager.DeferredAction callback) {
        this.billingManager = billingManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(ProductDetails productDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
        // OK here only means the sheet was shown, so execute runs before the user has decided
        // whether to buy.
        if (billingManager.billingClient.launchBillingFlow(activity, params).getResponseCode()
                == BillingClient.BillingResponseCode.OK) {
            callback.execute();
        } else {
            callback.onError();
        }
    }

    @Override
    public final void onError() {
        callback.onError();
    }
}
