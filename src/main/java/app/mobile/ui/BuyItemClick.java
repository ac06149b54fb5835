/*
 * Starts a purchase for one product on click. A PurchaseFlow is built with a no-op
 * BuyItemCallback. If the product id is null or empty, an EmptyProductRunnable for that flow is
 * posted to BillingManager's main handler. Otherwise a ProductQuery for the id is passed to
 * executeServiceRequest.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.BuyActivity;

import app.watchface.BillingManager;
import app.watchface.EmptyProductRunnable;
import app.watchface.ProductQuery;
import app.watchface.PurchaseFlow;

public final class BuyItemClick implements View.OnClickListener {

    public final BillingManager.ProductInfo item;
    public final BuyActivity activity;

    public BuyItemClick(BuyActivity activity, BillingManager.ProductInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        BillingManager billingManager = activity.billingManager;
        String productId = item.productId;
        PurchaseFlow flow = new PurchaseFlow(billingManager, activity, new BuyItemCallback());
        if (productId == null || productId.isEmpty()) {
            BillingManager.mainHandler.post(new EmptyProductRunnable(flow));
        } else {
            billingManager.executeServiceRequest(new ProductQuery(billingManager, productId, flow));
        }
    }
}
