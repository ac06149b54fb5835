/*
 * A BillingManager.DeferredAction whose onError and execute both do nothing. BuyItemClick hands it
 * to each PurchaseFlow.
 */
package app.mobile.ui;

import app.watchface.BillingManager;

public final class BuyItemCallback extends BillingManager.DeferredAction {

    @Override
    public final void onError() {

    }

    @Override
    public final void execute() {

    }
}
