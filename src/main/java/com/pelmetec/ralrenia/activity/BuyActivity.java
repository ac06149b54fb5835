/*
 * Shows a purchase dialog for the single product "watch_faces_pro". onCreate builds a
 * BillingManager with purchaseListener. Whether that listener is told of success or of an error,
 * it queries the product details. If a token for the product is held, a success message is shown;
 * otherwise the title, description and price are shown with a buy button. onCreate also paints the
 * gradient background, shows or hides the early-pricing tag from Remote Config, and replaces the
 * dialog content with a no-internet message when offline.
 */
package com.pelmetec.ralrenia.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelmetec.ralrenia.R;

import app.mobile.ui.BaseActivity;
import app.mobile.ui.BuyItemClick;
import app.mobile.ui.CloseBuyClick;

import app.watchface.BillingManager;
import app.watchface.ProductQuery;
import app.watchface.WearUtils;

public class BuyActivity extends BaseActivity {
    /**
     * Created in onCreate. The anonymous listeners below read it when they run.
     */
    public BillingManager billingManager;

    /**
     * Handed to the BillingManager constructor in onCreate.
     */
    public final BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
        @Override
        public void onSuccess() {
            billingManager.executeServiceRequest(new ProductQuery(billingManager, "watch_faces_pro",
                    new BillingManager.ProductDetailsListener() {
                @Override
                public void onSuccess(ProductDetails productDetails) {
                    // Copies name, id and description from ProductDetails. The price is set only
                    // when a one-time purchase offer exists.
                    BillingManager.ProductInfo productInfo = null;
                    try {
                        productInfo = new BillingManager.ProductInfo();
                        productInfo.title = productDetails.getName();
                        productInfo.productId = productDetails.getProductId();
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            productInfo.price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        }
                        productInfo.description = productDetails.getDescription();
                        BillingManager.containsToken(productInfo.productId);
                        // Without a name, use the title up to its last opening bracket
                        if (productInfo.title == null || productInfo.title.isEmpty()) {
                            String storeTitle = productDetails.getTitle();
                            productInfo.title = storeTitle.substring(0, storeTitle.lastIndexOf("(")).trim();
                        }
                    } catch (Exception ignored) {
                    }

                    // A stored token for this product id means it is already owned. In that case
                    // the purchase layout is hidden and the success message fades in.
                    if (BillingManager.containsToken(productInfo.productId)) {
                        final View purchaseLt = findViewById(R.id.purchase_lt);
                        final View messageLt = findViewById(R.id.message_lt);
                        final TextView messageTv = findViewById(R.id.message_tv);
                        final TextView messageIcon = findViewById(R.id.message_icon);

                        purchaseLt.setVisibility(View.GONE);
                        WearUtils.fadeIn(messageLt);
                        messageTv.setText(R.string.buy_success_msg);
                        messageIcon.setText(R.string.pos_emoji);
                    } else {
                        final View messageLt = findViewById(R.id.message_lt);
                        final View purchaseLt = findViewById(R.id.purchase_lt);
                        final View progress = findViewById(R.id.progress);
                        final TextView skuTitle = findViewById(R.id.sku_title);
                        final TextView skuDescription = findViewById(R.id.sku_desc);
                        final MaterialButton buyBtn = findViewById(R.id.buy_btn);
                        // Not owned: the progress indicator and message are hidden, and the
                        // purchase layout fades in with the product details. The price is used as
                        // the buy button's label.
                        progress.setVisibility(View.GONE);
                        messageLt.setVisibility(View.GONE);
                        WearUtils.fadeIn(purchaseLt);
                        skuTitle.setText(productInfo.title);
                        skuDescription.setText(productInfo.description);
                        buyBtn.setText(productInfo.price);
                        buyBtn.setOnClickListener(new BuyItemClick(BuyActivity.this, productInfo));
                    }
                }

                // A failed query changes nothing on screen.
                @Override
                public void onError() {
                }
            }));
        }

        @Override
        public void onError() {
            // A setup error follows the same path as success, so the product query is still
            // attempted.
            onSuccess();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        billingManager = new BillingManager(context, purchaseListener);


        final View dialog_lt = findViewById(R.id.dialog_lt);
        final View messageLt = findViewById(R.id.message_lt);
        final View purchaseLt = findViewById(R.id.purchase_lt);
        final View outerLt = findViewById(R.id.outer_lt);
        final View tagLt = findViewById(R.id.tag_lt);
        final View progress = findViewById(R.id.progress);

        // The last two stops are equal, so only the first half of the diagonal blends.
        final int[] colors = {Color.parseColor("#6dd5ed"), Color.parseColor("#2193b0"), Color.parseColor("#2193b0")};
        final GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gd.setDither(true);

        dialog_lt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dialog_lt.setBackground(gd);

        // Tapping the outer area closes the dialog through CloseBuyClick.
        outerLt.setOnClickListener(new CloseBuyClick(this));

        ///////////////////////////////////////////////////////////////////////////////
        //CHECK IF EARLY PRICE TAG HAS TO SHOW
        ///////////////////////////////////////////////////////////////////////////////
        // The activated value wins; else the default; with neither, the tag is hidden.
        boolean showEarlyPricingTag = FirebaseRemoteConfig.getInstance().getBoolean("show_early_pricing_tag");

        if (showEarlyPricingTag)
            tagLt.setVisibility(View.VISIBLE);
        else tagLt.setVisibility(View.GONE);


        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here. The message layout then replaces the progress indicator and the purchase
        // layout.
        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (!isConnected) {
            final TextView messageTv = findViewById(R.id.message_tv);
            final TextView messageIcon = findViewById(R.id.message_icon);

            progress.setVisibility(View.GONE);
            purchaseLt.setVisibility(View.GONE);
            WearUtils.fadeIn(messageLt);
            messageIcon.setText(R.string.neg_emoji);
            messageTv.setText(R.string.no_internet_msg);
        }

    }


    @Override
    public final void onResume() {
        super.onResume();
        final View dialog_lt = findViewById(R.id.dialog_lt);
        // Attaches the slide-in animation on every resume, not only the first.
        dialog_lt.setAnimation(AnimationUtils.loadAnimation(context, R.anim.move_in_from_bottom));
    }


    @Override
    public final void finish() {
        super.finish();
        // No enter animation is used for the screen beneath; this dialog slides out to the bottom.
        overridePendingTransition(0, R.anim.move_out_to_bottom);
    }

}
