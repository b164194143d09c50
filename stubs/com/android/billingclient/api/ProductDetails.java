package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's ProductDetails (a service, not rebuilt): a product read from the
 * JSON that Play sends for it ("productId", "type" and, for a subscription,
 * "subscriptionOfferDetails" with "basePlanId", "offerId" and "offerIdToken"). toString() holds
 * that JSON as jsonString='<json>',.
 */
public final class ProductDetails {
    private final String jsonString;
    final String productId;
    final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        JSONObject json = new JSONObject(jsonString);
        productId = json.getString("productId");
        productType = json.getString("type");
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    /** The product id. */
    public String getProductId() {
        return productId;
    }

    /** The subscription's offers, or null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "', productId='" + productId + "', productType='"
                + productType + "'}";
    }

    /** One offer of a subscription: a base plan, or an offer on it. */
    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            basePlanId = json.optString("basePlanId");
            String id = json.optString("offerId");
            offerId = id.isEmpty() ? null : id;
            offerToken = json.getString("offerIdToken");
        }

        /** The base plan id. */
        public String getBasePlanId() {
            return basePlanId;
        }

        /** The offer id, or null for the base plan itself. */
        public String getOfferId() {
            return offerId;
        }

        /** The offer token that a billing flow names. */
        public String getOfferToken() {
            return offerToken;
        }
    }
}
