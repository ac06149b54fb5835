/*
 * Looks up one in-app product by id and hands its details to a ProductDetailsListener. Because it
 * is a Runnable, it can be given to BillingManager.executeServiceRequest, so run happens once the
 * client is connected. run only sends the query; the store's answer comes back to
 * onProductDetailsResponse on this same object.
 */
package app.watchface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Asks the store for one in-app product; the listener gets its details, or onError when the store
 * has none.
 */
public final class ProductQuery implements Runnable, ProductDetailsResponseListener {
    public final BillingManager billingManager;
    public final String productId;
    public final BillingManager.ProductDetailsListener listener;

    public ProductQuery(BillingManager billingManager, String productId, BillingManager.ProductDetailsListener listener) {
        this.billingManager = billingManager;
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
        // The list holds only this product, so at most one detail is expected back.
        billingManager.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), this);
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // An OK answer with an empty list, as for an unknown id, still goes to onError.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
            listener.onSuccess(productDetailsList.get(0));
        } else {
            listener.onError();
        }
    }
}
