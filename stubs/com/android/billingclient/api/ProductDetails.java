// Stand-in for Play Billing (see BillingClient): a product of the stand-in store's catalogue.
package com.android.billingclient.api;

/**
 * Details come from a fixed one-product catalogue here, not from the store's servers as in Play
 * Billing.
 */
public final class ProductDetails {
    private final String productId, name, title, description;
    private final OneTimePurchaseOfferDetails offer;

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    private ProductDetails(String productId, String name, String title, String description, String price) {
        this.productId = productId;
        this.name = name;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(price);
    }

    /** The store's one product, or null for any other id. */
    static ProductDetails catalogue(String productId) {
        return "watch_faces_pro".equals(productId)
                ? new ProductDetails(productId, "Watch Faces Pro", "Watch Faces Pro (Watch Faces)",
                "Every pro face, and editing of all faces", "$2.99")
                : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never null here; Play Billing returns null for subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }
}
