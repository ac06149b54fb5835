package app.watchface;

/**
 * Posted instead of a product query when there is no product id: the flow fails.
 */
public final class EmptyProductRunnable implements Runnable {
    public final PurchaseFlow flow;

    public EmptyProductRunnable(PurchaseFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void run() {
        flow.onError();
    }
}
