/*
 * Connects the Godot engine to the Play Billing library. The game calls the exported methods, and
 * results come back as signals that carry the payment method and a JSON payload. init builds the
 * BillingClient and connects. A successful setup loads existing SUBS and INAPP purchases into
 * purchases and currentSubscription. purchase looks up the offer in productsWithProductDetails; on
 * a miss it saves the offer and user in the retry fields and queries product details, and
 * onProductDetailsResponse fills the map and calls requestPurchase once more without retry.
 * Completed purchases reach onPurchasesUpdated, unacknowledged ones are emitted as receipts, and
 * the game later passes an order list to confirmPurchases to acknowledge or consume them.
 */
package com.melririx.rogue.plugin.googleplaybilling;

import android.os.Handler;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for purchase updates, connection state and product detail results,
 * so each BillingClient callback lands in a method of this class and works on the same fields.
 */
public class GooglePlayBilling extends GodotPlugin implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Holds every purchase passed to processPurchases. This class only appends to it, so a
     * purchase returned by both a query and an update appears twice. canBuySubscription scans it
     * to decide whether a subscription may be bought.
     */
    public List<Purchase> purchases = new ArrayList<>();
    /**
     * Passed as the first argument of every signal this class emits.
     */
    public static final String m_strPaymentMethod = "android_market";
    private static final String TAG = GooglePlayBilling.class.getSimpleName();
    /**
     * Delay in seconds before the next reconnection attempt. It doubles after each disconnect up
     * to 30 and is reset to 1 on a successful setup. It is static, so every instance shares it.
     */
    private static long recconectSeconds = 1;
    /**
     * Built by init. Methods other than onMainDestroy dereference it without a null check, so init
     * must run first.
     */
    private BillingClient billingClient;
    /**
     * Offer name and user saved by requestPurchase when product details are missing.
     * onProductDetailsResponse either resumes that purchase or reports an error, and it clears
     * both fields either way.
     */
    private String retryPurchaseProduct;
    private String retryPurchaseUserId;
    /**
     * The last purchase seen whose product list contains a "__sub" id. When it is set,
     * requestPurchase replaces it on the next subscription purchase instead of adding a second
     * subscription.
     */
    private Purchase currentSubscription = null;
    /**
     * Several keys can map to the same ProductDetails: the value of productDetails.getProductId(),
     * and each offer's so.getOfferId() and so.getBasePlanId() with '-' turned into '_'.
     * requestPurchase looks up offer names in this underscore form.
     */
    private Map<String, ProductDetails> productsWithProductDetails = new HashMap();

    public GooglePlayBilling(Godot godot) {
        super(godot);
        Log.d(TAG, "GooglePlayBilling");
    }

    /**
     * Determines if the item should be purchased new or upgraded
     *
     * @param strUserID the string user id
     * @return True if no existing subscription, or same user.  False if have subscription from different UserID
     */
    private boolean canBuySubscription(String strUserID) {
        Log.d(TAG, "canBuySubscription strUserID: " + strUserID);
        for (int i = 0; i < purchases.size(); i++) {
            Purchase p = purchases.get(i);
            if (p != null) {
                List<String> skus = p.getProducts();

                for (String sku : skus) {
                    // Only product ids containing "__sub" count as subscriptions. For example, a
                    // purchase of x_membership_yearly__sub made with UserID A makes this check
                    // fail for user B but pass for A.
                    if (sku.contains("__sub")) {
                        String strExistingUserID = getPurchaseUserId(p);
                        if (!strExistingUserID.equals(strUserID)) {
                            Log.d(TAG, "   No a different UserID already has a subscription" + strExistingUserID);
                            return false;
                        }
                    }
                }
            }
        }
        // Also reached when purchases is empty, for example before queryPurchases has answered, so
        // any user may buy.
        Log.d(TAG, "   Yes");
        return true;
    }

    /**
     * confirmPurchases uses this for non-consumable orders. The asynchronous result is only
     * logged, so a failure never reaches the game as a signal.
     */
    public void acknowledgePurchase(String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase " + purchaseToken);
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int nResponseCode = billingResult.getResponseCode();
                String strDebugMessage = billingResult.getDebugMessage();
                Log.d(TAG, "acknowledgePurchase: " + nResponseCode + " " + strDebugMessage);
            }
        });
    }

    /**
     * Acknowledge or consume each order of the server response, acknowledge or consume is expected by google play
     */
    public void confirmPurchases(String strJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(strJson);
        } catch (JSONException e) {
            Log.e(TAG, "confirmPurchases Exception parsing JSONObject: " + strJson, e);
            return;
        }
        Log.d(TAG, "confirmPurchases: " + json);
        // A reply without an "orders" key counts as a server error, and nothing is confirmed.
        if (!json.has("orders")) {
            Log.d(TAG, "confirmPurchases: ERROR response from Server (response ok, but no orders) " + json);
            return;
        }

        try {
            // Each order needs "purchaseToken" and a boolean "consumeable"; for example
            // {"orders":[{"purchaseToken":"t1","consumeable":true}]} consumes t1. A missing key
            // throws and ends the loop, so earlier orders are already confirmed and later ones are
            // skipped.
            JSONArray orders = json.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                String purchaseToken = order.getString("purchaseToken");
                if (order.getBoolean("consumeable")) {
                    consumePurchase(purchaseToken);
                } else {
                    acknowledgePurchase(purchaseToken);
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "confirmPurchases: Exception reading JSONObject", e);
        }
    }

    /**
     * Consuming makes an in-app item purchasable again, which is why confirmPurchases routes
     * consumable orders here. The result is only logged.
     */
    public void consumePurchase(String purchaseToken) {
        Log.d(TAG, "consumePurchase " + purchaseToken);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                int nResponseCode = billingResult.getResponseCode();
                String strDebugMessage = billingResult.getDebugMessage();
                Log.d(TAG, "consumePurchase: " + nResponseCode + " " + strDebugMessage + "  " + s);
            }
        });
    }

    /**
     * Get Offer ID Token from ProductDetails
     * Needed to build BillingFlowParams.ProductDetailsParams for subscriptions
     */
    private String getOfferIdToken(String strOfferName, ProductDetails productDetails) {
        Log.d(TAG, "getOfferIdToken OfferName: " + strOfferName + " productDetails: " + productDetails);

        // In-app products have no subscription offer details, so they return null. requestPurchase
        // then builds its params without an offer token.
        if (productDetails.getSubscriptionOfferDetails() != null) {
            // When the name is the product id itself, the first offer with no offer id and a base
            // plan id shorter than five characters is taken.
            if (productDetails.getProductId().equals(strOfferName)) {
                // OfferID == BasePlanID, so check for base plan
                for (ProductDetails.SubscriptionOfferDetails so : productDetails.getSubscriptionOfferDetails()) {
                    if (so.getOfferId() == null && so.getBasePlanId().length() < 5) {
                        return so.getOfferToken();
                    }
                }
            }
            // Play ids use '-' while map keys use '_', so the name is converted back; for example
            // yearly_192 becomes yearly-192 before the comparisons below.
            String strOfferNameDash = strOfferName.replace("_", "-");
            for (ProductDetails.SubscriptionOfferDetails so : productDetails.getSubscriptionOfferDetails()) {
                // Tried first: an offer whose offer id matches the name exactly.
                if (so.getOfferId() != null && so.getOfferId().equals(strOfferNameDash)) {
                    return so.getOfferToken();
                }
            }
            for (ProductDetails.SubscriptionOfferDetails so : productDetails.getSubscriptionOfferDetails()) {
                // Tried next: the bare base plan, meaning an entry with a matching base plan id
                // and no offer id.
                if (so.getBasePlanId().equals(strOfferNameDash) && so.getOfferId() == null) {
                    return so.getOfferToken();
                }
            }
            // Tried last: any offer on the matching base plan, even one that carries an offer id.
            for (ProductDetails.SubscriptionOfferDetails so : productDetails.getSubscriptionOfferDetails()) {
                if (so.getBasePlanId().equals(strOfferNameDash)) {
                    return so.getOfferToken();
                }
            }
        }
        return null;
    }

    /**
     * Prefers p.getAccountIdentifiers().getObfuscatedAccountId() when both it and
     * p.getAccountIdentifiers() are non-null. Otherwise it parses p.getDeveloperPayload() as JSON
     * and reads "UserID". Returns null when p.getDeveloperPayload() is null, is not JSON, or lacks
     * "UserID".
     */
    private String getPurchaseUserId(Purchase p) {
        Log.d(TAG, "getPurchaseUserId purchase.json: " + p.getOriginalJson());
        String strUserID = null;
        if (p.getAccountIdentifiers() != null) {
            Log.d(TAG, "   getObfuscatedAccountId: " + p.getAccountIdentifiers().getObfuscatedAccountId());
            if (p.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                return p.getAccountIdentifiers().getObfuscatedAccountId();
            }
        }
        Log.d(TAG, "   getDeveloperPayload: " + p.getDeveloperPayload());
        if (p.getDeveloperPayload() != null) {
            try {
                JSONObject dp = new JSONObject(p.getDeveloperPayload());
                strUserID = dp.getString("UserID");
            } catch (JSONException e) {
                return null;
            }
        }
        return strUserID;
    }

    /**
     * Counts purchases by p.isAcknowledged() and only writes the totals to the log.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int acknowledgedCount = 0;
        int unacknowledgedCount = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                acknowledgedCount++;
            } else {
                unacknowledgedCount++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCount + " unacknowledged=" + unacknowledgedCount);
    }

    /**
     * The purchases are appended before the loop runs, so canBuySubscription sees them straight
     * away. Each purchase with p.isAcknowledged() false is handed to client code. The last
     * purchase in the list with a "__sub" entry becomes currentSubscription.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        Log.d(TAG, "processPurchases  purchasesList: " + purchasesList);
        purchases.addAll(purchasesList);
        logAcknowledgementStatus(purchasesList);
        for (Purchase p : purchasesList) {
            if (!p.isAcknowledged()) {
                // Acknowledged purchases are skipped. A pending purchase is therefore re-emitted
                // on each queryPurchases call until confirmPurchases acknowledges or consumes it.
                sendPurchaseToPlaza(p);
            }
            List<String> skus = p.getProducts();

            for (String sku : skus) {
                if (sku.contains("__sub")) {
                    currentSubscription = p;
                    Log.d(TAG, "processPurchases  Found existing subscription: " + p);
                }
            }
        }
    }

    /**
     * Runs after each successful setup. It asks the library to show any pending transactional
     * in-app message over the current activity.
     */
    private void showInAppMessages() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "showInAppMessages: BillingClient is not ready");
        }
        // Only the TRANSACTIONAL category is requested.
        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();

        billingClient.showInAppMessages(getActivity(), inAppMessageParams, new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
                // Result codes other than NO_ACTION_NEEDED are received but no action is taken for
                // any of them.
                if (inAppMessageResult.getResponseCode() != InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED) {
                    switch (inAppMessageResult.getResponseCode()) {
                        default:
                            // No response code is handled yet.
                            break;
                    }
                }

            }
        });
    }

    /**
     * Returns the text between jsonString=' and the next "',". For example, the input
     * ...jsonString='{"productId":"a"}', parsedJson=... yields {"productId":"a"}.
     * onProductDetailsResponse joins these strings into the product_details payload.
     */
    public String extractJsonString(String strProductDetail) {
        // ProductDetails.toString() embeds the raw JSON as jsonString='...'
        String strJsonString = null;
        String strTag = "jsonString='";
        int nStartOffset = strTag.length();
        // The tag is 12 characters long, so a tag found at index 5 gives a start of 17, the first
        // character of the JSON.
        int nStart = strProductDetail.indexOf(strTag) + nStartOffset;
        int nEnd = strProductDetail.indexOf("',", nStart);
        if (nStart > -1 && nEnd > -1) {
            strJsonString = strProductDetail.substring(nStart, nEnd);
        }
        return strJsonString;
    }

    /**
     * Only these names can be called from Godot. acknowledgePurchase, consumePurchase and
     * requestPurchase are public but are reached only from inside this class.
     */
    @Override
    public List<String> getPluginMethods() {
        return Arrays.asList(
                "init",
                "isReady",
                "purchase",
                "confirmPurchases",
                "queryProductDetails"
        );
    }

    @Override
    public String getPluginName() {
        return "GooglePlayBilling";
    }

    /**
     * Declares the signal names and argument types the game can connect to. Each emitSignal call
     * in this class must match one of them in name and argument count; for example,
     * payment_received carries the payment method and the receipt JSON.
     */
    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> set = new ArraySet<>();
        set.add(new SignalInfo("payment_requested", String.class));
        set.add(new SignalInfo("payment_received", String.class, String.class));
        set.add(new SignalInfo("payment_error", String.class, String.class));
        set.add(new SignalInfo("payment_cancelled", String.class));
        set.add(new SignalInfo("request_access_tokens", String.class));
        set.add(new SignalInfo("product_details", String.class, String.class));
        set.add(new SignalInfo("product_details_error", String.class));
        return set;
    }

    /**
     * Must run before any other exported method. setListener(this) routes purchase results to
     * onPurchasesUpdated, and enabling pending purchases lets purchases that await payment be
     * delivered as well. startConnection answers in onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    public void init() {
        Log.d(TAG, "init");
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * Throws if init has not run yet, because billingClient is still null.
     */
    public boolean isReady() {
        return billingClient.isReady();
    }

    public void launchBillingFlow(BillingFlowParams billingFlowParams) {
        Log.i(TAG, "launchBillingFlow");
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            reportErrorToPlaza("BillingClient is not ready");
        }

        // Launch the billing flow, once complete self is called with result
        getActivity().runOnUiThread(() -> {
            // Runs on the UI thread, as the library requires. The code returned here only says
            // whether the flow could start. It is logged and not reported to the game; the
            // purchase outcome arrives later in onPurchasesUpdated.
            BillingResult nBillingResult = billingClient.launchBillingFlow(getGodot().getActivity(), billingFlowParams);
            int nResponseCode = nBillingResult.getResponseCode();
            String strDebugMessage = nBillingResult.getDebugMessage();
            Log.d(TAG, "launchBillingFlow: BillingResponse " + nResponseCode + " " + strDebugMessage);
        });

    }

    /**
     * {@link BillingClientStateListener}
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // The current delay is used before it is doubled, so successive disconnects wait 1, 2, 4,
        // 8, 16, 30, 30 seconds and so on.
        long nMilliseconds = recconectSeconds * 1000;

        // new Handler() binds to the Looper of the calling thread, so the retry runs on the thread
        // that received the disconnect callback.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // The retry is skipped if the connection came back in the meantime.
            if (!billingClient.isReady()) {
                Log.d(TAG, "BillingClient: Attempting reconnection...");
                billingClient.startConnection(this);
            }
        }, nMilliseconds);

        // Back-off exponentially for next update, cap at 30 seconds and try forever
        recconectSeconds = recconectSeconds * 2;
        if (recconectSeconds > 30) {
            recconectSeconds = 30;
        }
    }

    /**
     * {@link BillingClientStateListener}
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int nResponseCode = billingResult.getResponseCode();
        String strDebugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + nResponseCode + " " + strDebugMessage);

        // Setup results other than OK are only logged, and no reconnection is scheduled from here.
        if (nResponseCode == BillingClient.BillingResponseCode.OK) {
            // Reset wait for reconnection
            recconectSeconds = 1;

            // Loads purchases made earlier or while disconnected, so currentSubscription and
            // pending receipts are known before the next purchase.
            queryPurchases();
            showInAppMessages();
        }
    }

    @Override
    public void onMainDestroy() {
        Log.d(TAG, "onMainDestroy");
        if (billingClient != null && billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // After endConnection this client is finished, and a new one would need init to run
            // again.
            billingClient.endConnection();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        Log.i(TAG, "onProductDetailsResponse: " + billingResult + "  productDetailsList: " + productDetailsList);
        if (billingResult != null) {
            int nResponseCode = billingResult.getResponseCode();
            String strDebugMessage = billingResult.getDebugMessage();
            // The listed failure codes, USER_CANCELED and unknown codes break out of the switch
            // into the shared failure handling below. Only OK with a non-null list returns early.
            switch (nResponseCode) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onProductDetailsResponse: " + nResponseCode + " " + strDebugMessage);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onProductDetailsResponse OK: " + nResponseCode + " " + strDebugMessage);
                    if (productDetailsList == null) {
                        Log.w(TAG, "onProductDetailsResponse: null ProductDetails list");
                        break;
                    }
                    // The payload is built by hand as {"items": [item1,\nitem2]}. Each item is the
                    // raw product JSON cut from toString by extractJsonString.
                    String strJson = "{\"items\": [";
                    boolean bIsFirst = true;
                    for (ProductDetails productDetails : productDetailsList) {
                        Log.i(TAG, "onProductDetailsResponse productDetails: " + productDetails);
                        // Each product is stored under its id, and then under every offer id and
                        // base plan id in underscore form. This lets requestPurchase find it by
                        // any of those names; for example, base plan yearly-192 is stored as
                        // yearly_192.
                        productsWithProductDetails.put(productDetails.getProductId(), productDetails);
                        if (productDetails.getSubscriptionOfferDetails() != null) {
                            for (ProductDetails.SubscriptionOfferDetails so : productDetails.getSubscriptionOfferDetails()) {
                                if (so.getOfferId() != null) {
                                    String strBasePlanOffer = so.getOfferId().replace("-", "_");
                                    // Skip Test base plan offers
                                    if (!strBasePlanOffer.contains("__test")) {
                                        productsWithProductDetails.put(strBasePlanOffer, productDetails);
                                        Log.i(TAG, "onProductDetailsResponse: adding offerId: " + strBasePlanOffer);
                                    }
                                }

                                // Base plan ids are stored even for test offers. A later product
                                // with the same converted name overwrites the earlier entry.
                                String strBasePlanId = so.getBasePlanId().replace("-", "_");
                                productsWithProductDetails.put(strBasePlanId, productDetails);
                                Log.i(TAG, "onProductDetailsResponse: adding basePlanId: " + strBasePlanId);
                            }
                        }

                        if (bIsFirst) {
                            bIsFirst = false;
                        } else {
                            strJson += ",\n";
                        }
                        strJson += extractJsonString(productDetails.toString());
                    }
                    strJson = strJson + "]}";
                    emitSignal("product_details", m_strPaymentMethod, strJson);
                    Log.i(TAG, "onProductDetailsResponse: Json " + strJson);

                    // If we have a product to purchase, continue on
                    if (retryPurchaseProduct != null) {
                        // Resumes the saved purchase with bRetry false, so a product that is still
                        // missing reports an error instead of starting another query. The fields
                        // are cleared after the call.
                        requestPurchase(retryPurchaseProduct, retryPurchaseUserId, false);
                        retryPurchaseProduct = null;
                        retryPurchaseUserId = null;
                    }
                    return;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onProductDetailsResponse: " + nResponseCode + " " + strDebugMessage);
                    break;
                default:
                    Log.wtf(TAG, "onProductDetailsResponse: " + nResponseCode + " " + strDebugMessage);
                    break;
            }
        } else {
            Log.wtf(TAG, "onProductDetailsResponse: null BillingResult");
        }

        // onProductDetailsResponse we do not have a product
        if (retryPurchaseProduct != null) {
            // Reached on every path except OK with a list. A waiting purchase is failed with
            // payment_error, and product_details_error is always emitted here.
            reportErrorToPlaza("Product details not found for product: " + retryPurchaseProduct);
            retryPurchaseProduct = null;
            retryPurchaseUserId = null;
        }
        emitSignal("product_details_error", m_strPaymentMethod);
    }

    /**
     * Called after launchBillingFlow comeplets
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int nResponseCode = billingResult.getResponseCode();
        String strDebugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated:  " + nResponseCode + "  " + strDebugMessage + "  " + purchasesList);

        // Codes not listed here, such as ERROR or SERVICE_UNAVAILABLE, are only logged above and
        // send no signal.
        switch (nResponseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                emitSignal("payment_cancelled", m_strPaymentMethod);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                reportErrorToPlaza("Developer Error");
                break;
            case BillingClient.BillingResponseCode.OK:
                if (purchasesList == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                } else {
                    // New purchases go through the same processPurchases as queried ones, which
                    // emits payment_received for each unacknowledged purchase.
                    processPurchases(purchasesList);
                }
                break;
            // No signal is sent, so the game is not told that the item is already owned.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
        }
    }

    /**
     * Starts a purchase for the given catalog item offer and user.
     * Delays to query product details until the purchase request so that users who do not attempt purchases do not
     * incur extra server calls.
     */
    public void purchase(String strCatalogItemOfferName, String strUserID, String strTitle, String strPrice) {
        Log.d(TAG, "Purchase strCatalogItemOfferName: " + strCatalogItemOfferName + " UserId: " + strUserID);
        // Emitted before the lookup, so the game receives it even when the request later fails.
        emitSignal("payment_requested", m_strPaymentMethod);
        // Passing bRetry true allows one product details query if the offer is not in the map yet.
        requestPurchase(strCatalogItemOfferName, strUserID, true);
    }

    /**
     * Does the queryProductDetailsAsync call for given product ID list
     */
    public void queryProductDetails(String productIds, String strUserId) {
        Log.d(TAG, "queryProductDetails " + productIds);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Called with a comma separated list of offer names (e.g. quoin_membership_yearly_192)
        String[] products = productIds.split(",");
        String strProductType = BillingClient.ProductType.INAPP;
        for (String strProductId : products) {
            // Empty entries, for example from a trailing comma, are skipped.
            if (strProductId.length() > 0) {
                // A membership id is queried as a subscription only when canBuySubscription
                // passes. For example, x_membership_yearly becomes x_membership_yearly__sub with
                // type SUBS; otherwise it stays as given with the current type.
                if (strProductId.contains("_membership_")) {
                    // Do we not have an active subscription, or is this sub from the same user
                    if (canBuySubscription(strUserId)) {
                        if (!strProductId.endsWith("__sub")) {
                            strProductId = strProductId + "__sub";
                        }
                        strProductType = BillingClient.ProductType.SUBS;
                    }
                }
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(strProductId)
                                .setProductType(strProductType)
                                .build());
            }
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Results arrive in onProductDetailsResponse, which fills productsWithProductDetails and
        // may resume a waiting purchase.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    public void queryPurchases() {

        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: SUBS");
        // Subscriptions and in-app items are queried separately. Both results go through
        // processPurchases in whichever order they arrive, so currentSubscription depends on the
        // SUBS answer.
        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        Log.i(TAG, "queryPurchases: SUBS purchase result ResponseCode: " + billingResult.getResponseCode() +
                                "   DebugMessage: " + billingResult.getDebugMessage() + "   Purchases: " + purchasesList);
                        processPurchases(purchasesList);
                    }
                }
        );
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        Log.i(TAG, "queryPurchases: INAPP purchase result ResponseCode: " + billingResult.getResponseCode() +
                                "   DebugMessage: " + billingResult.getDebugMessage() + "   Purchases: " + purchasesList);
                        processPurchases(purchasesList);
                    }
                }
        );

    }

    /**
     * Report an error to plaza code.
     */
    public void reportErrorToPlaza(String strError) {
        // "payment_error", "android_market", {"DisplayMessage":1, "ErrorDetail":"Error Detail as entered.."}
        String strErrorInfo = "{\"DisplayMessage\":1, \"ErrorDetail\": " + JSONObject.quote(strError) + "}";
        // JSONObject.quote escapes quotes and backslashes, so any message gives valid JSON. For
        // example, "Developer Error" yields {"DisplayMessage":1, "ErrorDetail": "Developer
        // Error"}.
        emitSignal("payment_error", m_strPaymentMethod, strErrorInfo);
    }

    /**
     * Called from either purchase (via queryProductDetails), or from onProductDetailsResponse
     * Uses cached ProductDetailsParams
     */
    public void requestPurchase(String strOfferName, String strUserID, boolean bRetry) {
        Log.d(TAG, "requestPurchase OfferName: " + strOfferName + " UserId: " + strUserID);

        // strOfferName keeps the name without the suffix for the retry, because
        // queryProductDetails adds "__sub" itself.
        String strPurchaseOfferName = strOfferName;
        // If the offerName contains "_membership_", then append "__sub" to the offerName
        if (strPurchaseOfferName.contains("_membership_") && !strPurchaseOfferName.endsWith("__sub")) {
            // If a different user already holds a subscription, the name stays unsuffixed and is
            // looked up as entered.
            if (canBuySubscription(strUserID)) {
                strPurchaseOfferName += "__sub";
                Log.d(TAG, "requestPurchase upgrading to subscription OfferName: " + strPurchaseOfferName);
            }
        }

        ProductDetails productDetails = productsWithProductDetails.get(strPurchaseOfferName);
        if (productDetails == null) {
            if (bRetry) {
                Log.d(TAG, "requestPurchase OfferName not in productsWithProductDetails: " + strPurchaseOfferName +
                        " calling queryProductDetails.");
                // Saved before the query so that onProductDetailsResponse can finish or fail this
                // purchase when the details arrive.
                retryPurchaseProduct = strOfferName;
                retryPurchaseUserId = strUserID;
                queryProductDetails(strOfferName, strUserID);
            } else {
                Log.d(TAG, "requestPurchase OfferName not in productsWithProductDetails: " + strPurchaseOfferName +
                        " not retrying.");
                reportErrorToPlaza("Product details not found for OfferName: " + strPurchaseOfferName);
            }
        } else {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // Get the offerToken if a subscription
            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = null;
            // A token marks a subscription offer. Null means an in-app product, or a subscription
            // where none of the lookup rules in getOfferIdToken matched.
            String strOfferToken = getOfferIdToken(strPurchaseOfferName, productDetails);
            if (strOfferToken != null) {
                Log.d(TAG, "requestPurchase Found sOfferToken: " + strOfferToken);
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(strOfferToken)
                                .build());

                // When a subscription already exists, its token is passed so that the new plan
                // replaces it. CHARGE_FULL_PRICE charges the full price of the new plan at once.
                if (currentSubscription != null) {
                    subscriptionUpdateParams =
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(currentSubscription.getPurchaseToken())
                                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                                    .build();
                }
            } else {
                Log.d(TAG, "requestPurchase sOfferToken not found, likely an inapp item");
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
            }
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(strUserID);

            if (subscriptionUpdateParams != null) {
                builder = builder.setSubscriptionUpdateParams(subscriptionUpdateParams);
            }
            BillingFlowParams billingFlowParams = builder.build();
            launchBillingFlow(billingFlowParams);
        }
    }

    /**
     * Handoff signed data to client code to handle
     */
    public void sendPurchaseToPlaza(Purchase p) {
        // Builds {"api":"4","signed_data":...,"signature":...} with the original purchase JSON and
        // its signature stored unchanged as strings. toString(4) indents the result by four
        // spaces.
        try {
            JSONObject purchaseJSONObject = new JSONObject();
            purchaseJSONObject.put("api", "4");
            purchaseJSONObject.put("signed_data", p.getOriginalJson());
            purchaseJSONObject.put("signature", p.getSignature());

            String strReceiptData = purchaseJSONObject.toString(4);
            Log.d(TAG, "sendPurchaseToPlaza: " + strReceiptData);
            emitSignal("payment_received", m_strPaymentMethod, strReceiptData);

        } catch (JSONException e) {
            Log.e(TAG, "sendPurchaseToPlaza: Exception generating JSONObject for in app billing", e);
            // A JSON failure still sends payment_error, with an empty ErrorDetail.
            reportErrorToPlaza("");
        }
    }
}
