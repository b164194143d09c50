package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Billing's BillingClient (a service, not rebuilt): the unpaid store. It
 * connects; it holds no products and no purchases unless a test's own call adds them; a billing
 * flow ends with USER_CANCELED unless a test's own call set the purchase it makes. Each answer
 * reaches its listener on the main looper. What it is asked to show, buy, consume or acknowledge
 * is logged under the tag "BillingClient".
 */
public class BillingClient {
    private static final String TAG = "BillingClient";

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    /** Held purchases by product type. */
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static Purchase flowPurchase;
    private static int responseCode = BillingResponseCode.OK;
    private static boolean serviceUp = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** A test's own call: empties the store and brings the service up, as on a new device. */
    public static void reset() {
        products.clear();
        purchases.clear();
        clients.clear();
        flowPurchase = null;
        responseCode = BillingResponseCode.OK;
        serviceUp = true;
    }

    /** A test's own call: the store sells the product that Play describes with this JSON. */
    public static void addProduct(String json) throws JSONException {
        products.add(new ProductDetails(json));
    }

    /** A test's own call: the store holds this purchase (original JSON and signature) of the type. */
    public static void addPurchase(String productType, String json, String signature) throws JSONException {
        held(productType).add(new Purchase(json, signature));
    }

    /** A test's own call: the next billing flow ends OK with this purchase, which the store then holds. */
    public static void setFlowPurchase(String json, String signature) throws JSONException {
        flowPurchase = new Purchase(json, signature);
    }

    /** A test's own call: every later answer but the connection's carries this code (OK: none). */
    public static void setResponseCode(int code) {
        responseCode = code;
    }

    /**
     * A test's own call: false drops the service (each connected client is told it was
     * disconnected, and so is each that connects while it is down); true lets connections succeed.
     */
    public static void setServiceConnected(boolean connected) {
        serviceUp = connected;
        if (!connected) {
            for (BillingClient client : clients) {
                if (client.ready) {
                    client.ready = false;
                    client.mainHandler.post(client.stateListener::onBillingServiceDisconnected);
                }
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        if (!clients.contains(this)) {
            clients.add(this);
        }
        mainHandler.post(() -> {
            if (serviceUp) {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            } else {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    public void endConnection() {
        ready = false;
        clients.remove(this);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        int code = answerCode();
        List<Purchase> found = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            found.addAll(held(productType));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(code), found));
    }

    /** Answers with the added products whose id and type a queried product names. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int code = answerCode();
        List<ProductDetails> found = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product wanted : params.productList) {
                for (ProductDetails product : products) {
                    if (product.productId.equals(wanted.productId) && product.productType.equals(wanted.productType)) {
                        found.add(product);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(code), found));
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                                           InAppMessageResponseListener listener) {
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        Log.i(TAG, "showInAppMessages " + params.categories);
        if (code == BillingResponseCode.OK) {
            mainHandler.post(() -> listener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED)));
        }
        return new BillingResult(code);
    }

    /** The flow's outcome reaches the PurchasesUpdatedListener; the result says if it was launched. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<String> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            String offer = product.offerToken == null ? "" : ":" + product.offerToken;
            bought.add(product.productDetails.productId + offer);
        }
        StringBuilder line = new StringBuilder("launchBillingFlow accountId=" + params.obfuscatedAccountId
                + " products=" + bought);
        BillingFlowParams.SubscriptionUpdateParams update = params.subscriptionUpdateParams;
        if (update != null) {
            line.append(" oldPurchaseToken=").append(update.oldPurchaseToken)
                    .append(" replacementMode=").append(update.replacementMode);
        }
        Log.i(TAG, line.toString());

        int code = answerCode();
        List<Purchase> made = null;
        if (code == BillingResponseCode.OK) {
            if (flowPurchase == null) {
                code = BillingResponseCode.USER_CANCELED;
            } else {
                made = Collections.singletonList(flowPurchase);
                held(params.productDetailsParamsList.get(0).productDetails.productType).add(flowPurchase);
                flowPurchase = null;
            }
        }
        int outcome = code;
        List<Purchase> updated = made;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(outcome), updated));
        boolean launched = code == BillingResponseCode.OK || code == BillingResponseCode.USER_CANCELED;
        return new BillingResult(launched ? BillingResponseCode.OK : code);
    }

    /** Consumes a held purchase: the store no longer holds it. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = answerCode();
        if (code == BillingResponseCode.OK) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            for (List<Purchase> list : purchases.values()) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        list.remove(purchase);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        Log.i(TAG, "consumeAsync " + params.purchaseToken + ": " + code);
        int result = code;
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(result), params.purchaseToken));
    }

    /** Acknowledges a held purchase: the store holds it as acknowledged from then on. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = answerCode();
        if (code == BillingResponseCode.OK) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            for (List<Purchase> list : purchases.values()) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = list.get(i);
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        try {
                            String json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString();
                            list.set(i, new Purchase(json, purchase.getSignature()));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        Log.i(TAG, "acknowledgePurchase " + params.purchaseToken + ": " + code);
        int result = code;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }

    private int answerCode() {
        return ready ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static List<Purchase> held(String productType) {
        return purchases.computeIfAbsent(productType, type -> new ArrayList<>());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases, which the store requires of every client. */
        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Pending purchases must be enabled");
            }
            return new BillingClient(listener);
        }
    }
}
