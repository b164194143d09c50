/*
 * Drives the GooglePlayBilling plugin against a BillingClient whose products, purchases, response
 * code, connection and flow result the tests set through static calls. The tests then check the
 * host's signals and the BillingClient and GooglePlayBilling log lines. setUp resets that static
 * state before the host starts and clears the startup signals, so each test begins with an empty
 * store and an empty signal list. The expected signal text is built by small string helpers in the
 * same shape the host records. Reconnection timing is checked by stepping the paused main looper
 * and counting logged attempts.
 */
package com.melririx.rogue.plugin.googleplaybilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.melririx.rogue.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    /**
     * One-time product priced in micros: 990000 micros is 0.99 USD.
     */
    private static final String COINS = "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"name\":\"100 coins\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}}";
    /**
     * Subscription with two offers on the same "year" base plan: one without an offerId and one
     * named "intro-offer", each with its own token that the purchase flow log reveals.
     */
    private static final String GOLD = "{\"productId\":\"gold_membership_yearly__sub\",\"type\":\"subs\","
            + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"year\",\"offerIdToken\":\"tok-year\"},"
            + "{\"basePlanId\":\"year\",\"offerId\":\"intro-offer\",\"offerIdToken\":\"tok-intro\"}]}";
    /**
     * The store's id for the gold subscription; the game asks for it without the "__sub" suffix.
     */
    private static final String SUB = "gold_membership_yearly__sub";
    private GameHost host;

    @Before
    public void setUp() {
        // BillingClient state is static, so it is cleared before each host starts; otherwise
        // products and purchases from one test would reach the next.
        BillingClient.reset();
        host = new GameHost();
        host.start();
        host.signals.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private Object call(String method, Object... args) throws Exception {
        return host.call("GooglePlayBilling", method, args);
    }

    /**
     * Builds a purchase record in purchaseState 0 for one product, token and account; acknowledged
     * is written as a bare JSON boolean.
     */
    private static String purchase(String product, String token, String account, boolean acknowledged) {
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.melririx.rogue\",\"productId\":\"" + product
                + "\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"obfuscatedAccountId\":\""
                + account + "\",\"acknowledged\":" + acknowledged + "}";
    }

    /** The receipt that payment_received carries, from the signal's JSON arguments. */
    private String receipt(int signal) throws Exception {
        // The signal text is split at its first '[' into a JSON array, and its name is the text
        // before the first space. args.get(0) gives the store name without quotes. The second
        // argument is a string that is parsed and reserialised as a JSONObject, so its layout
        // matches what received() builds.
        String text = host.signals.get(signal);
        JSONArray args = new JSONArray(text.substring(text.indexOf('[')));
        return text.substring(0, text.indexOf(' ')) + " " + args.get(0) + " " + new JSONObject(args.getString(1));
    }

    private static String received(String json, String signature) {
        // The expected receipt nests the purchase JSON as a quoted string under signed_data,
        // beside api "4" and the signature given to addPurchase or setFlowPurchase.
        return "payment_received android_market {\"api\":\"4\",\"signed_data\":" + JSONObject.quote(json)
                + ",\"signature\":\"" + signature + "\"}";
    }

    private static String details(String items) {
        // Items are wrapped in an items array and passed through GameHost.json, the helper the
        // other expected payloads also use.
        return "product_details [\"android_market\", " + GameHost.json("{\"items\": [" + items + "]}") + "]";
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static int attempts() {
        // Counts reconnection attempts from the plugin's log, which is the tests' only view of the
        // reconnect timer.
        return (int) log("GooglePlayBilling").stream().filter(m -> m.contains("Attempting reconnection")).count();
    }

    private static void idle(long ms) {
        // Advances the paused main looper, running each delayed task whose time has come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each reconnection attempt comes exactly the given seconds after the previous one. */
    private static void waits(int... seconds) {
        for (int wait : seconds) {
            int n = attempts();
            // Idles one millisecond short of the delay and expects no new attempt, then idles the
            // last millisecond and expects exactly one. For a wait of 2 this is 1999 ms, then 1
            // ms.
            idle(wait * 1000L - 1);
            assertEquals(n, attempts());
            idle(1);
            assertEquals(n + 1, attempts());
        }
    }

    @Test
    public void initConnectsQueriesPurchasesAndShowsInAppMessages() throws Exception {
        String sub = purchase(SUB, "s1", "u1", false);
        String coins = purchase("coins_100", "t1", "u1", false);
        BillingClient.addPurchase(BillingClient.ProductType.SUBS, sub, "sig-s");
        BillingClient.addPurchase(BillingClient.ProductType.INAPP, coins, "sig-t");
        // init and isReady go straight through godot() here; isReady reads false until
        // host.settle() lets the connection complete.
        host.godot().callPluginMethod("GooglePlayBilling", "init");
        assertEquals(false, host.godot().callPluginMethod("GooglePlayBilling", "isReady"));
        host.settle();
        assertEquals(true, call("isReady"));
        // Both seeded purchases are reported as separate payment_received signals, the
        // subscription first.
        assertEquals(2, host.signals.size());
        assertEquals(received(sub, "sig-s"), receipt(0));
        assertEquals(received(coins, "sig-t"), receipt(1));
        // After connecting, in-app messages are shown once, logged with the argument 2.
        assertEquals(Arrays.asList("showInAppMessages [2]"), log("BillingClient"));
    }

    @Test
    public void disconnectReconnectsWithBackOff() throws Exception {
        call("init");
        BillingClient.setServiceConnected(false);
        host.settle();
        assertEquals(false, call("isReady"));
        // Delays double from 1 s and stop growing at 30 s.
        waits(1, 2, 4, 8, 16, 30, 30);
        BillingClient.setServiceConnected(true);
        // Restoring the connection still waits for the next 30 s attempt, and after that attempt
        // the plugin is ready.
        waits(30);
        assertEquals(true, call("isReady"));
        BillingClient.setServiceConnected(false);
        host.settle();
        // A new disconnect starts the back-off again from 1 s.
        waits(1);
    }

    @Test
    public void queryProductDetails() throws Exception {
        BillingClient.addProduct(COINS);
        BillingClient.addProduct(GOLD);
        call("init");
        // gold_membership_yearly finds the product stored with the "__sub" suffix; both items
        // arrive in one product_details signal, joined by a comma and a newline.
        call("queryProductDetails", "coins_100,gold_membership_yearly", "u1");
        assertEquals(Arrays.asList(details(COINS + ",\n" + GOLD)), host.signals);
        // With an ERROR response code the query yields product_details_error carrying only the
        // store name.
        BillingClient.setResponseCode(BillingClient.BillingResponseCode.ERROR);
        call("queryProductDetails", "coins_100", "u1");
        assertEquals("product_details_error [\"android_market\"]", last(host.signals));
    }

    @Test
    public void purchaseCancelledReceivedAndUnknown() throws Exception {
        BillingClient.addProduct(COINS);
        call("init");
        // With no flow purchase set, the launched flow ends cancelled; the product details are
        // sent between the request and the cancel.
        call("purchase", "coins_100", "u1", "100 coins", "0.99");
        assertEquals(Arrays.asList("payment_requested [\"android_market\"]", details(COINS),
                "payment_cancelled [\"android_market\"]"), host.signals);
        assertEquals("launchBillingFlow accountId=u1 products=[coins_100]", last(log("BillingClient")));
        String coins = purchase("coins_100", "t1", "u1", false);
        BillingClient.setFlowPurchase(coins, "sig-t");
        // With a flow purchase set, this call adds two signals, and the fifth signal is its
        // receipt.
        call("purchase", "coins_100", "u1", "100 coins", "0.99");
        assertEquals(5, host.signals.size());
        assertEquals(received(coins, "sig-t"), receipt(4));
        // An unknown product gives a payment_error that names it, with DisplayMessage 1.
        call("purchase", "coins_999", "u1", "999 coins", "9.99");
        assertEquals("payment_error [\"android_market\", " + GameHost.json("{\"DisplayMessage\":1, "
                + "\"ErrorDetail\": \"Product details not found for OfferName: coins_999\"}") + "]", last(host.signals));
    }

    @Test
    public void subscriptionOfferTokenUpdateAndOtherUser() throws Exception {
        BillingClient.addProduct(GOLD);
        BillingClient.addPurchase(BillingClient.ProductType.SUBS, purchase(SUB, "s1", "u1", true), "sig-s");
        call("init");
        // gold_membership_yearly uses the base offer's token, tok-year. The existing acknowledged
        // subscription s1 is passed as oldPurchaseToken with replacementMode 5.
        call("purchase", "gold_membership_yearly", "u1", "Gold", "9.99");
        assertEquals("launchBillingFlow accountId=u1 products=[" + SUB + ":tok-year] oldPurchaseToken=s1 "
                + "replacementMode=5", last(log("BillingClient")));
        // intro_offer selects the offer whose offerId is intro-offer, and so its token tok-intro,
        // with the same replacement.
        call("purchase", "intro_offer", "u1", "Gold", "4.99");
        assertEquals("launchBillingFlow accountId=u1 products=[" + SUB + ":tok-intro] oldPurchaseToken=s1 "
                + "replacementMode=5", last(log("BillingClient")));
        call("queryProductDetails", "gold_membership_yearly", "u2");
        // For u2, whose account differs from the u1 owner of the existing subscription, the
        // details come back with an empty items list.
        assertEquals(details(""), last(host.signals));
    }

    @Test
    public void confirmPurchasesConsumesAndAcknowledges() throws Exception {
        BillingClient.addPurchase(BillingClient.ProductType.INAPP, purchase("coins_100", "t1", "u1", true), "a");
        BillingClient.addPurchase(BillingClient.ProductType.SUBS, purchase(SUB, "t2", "u1", false), "b");
        call("init");
        // Signals from init are cleared, so the final count covers only the confirmPurchases
        // calls.
        host.signals.clear();
        // Each order is found by purchase token: t1, a consumable, is consumed and t2 is
        // acknowledged, and each call logs response code 0.
        call("confirmPurchases", "{\"orders\":[{\"purchaseToken\":\"t1\",\"consumeable\":true},"
                + "{\"purchaseToken\":\"t2\",\"consumeable\":false}]}");
        // An object without orders and text that is not JSON cause no BillingClient call and no
        // signal.
        call("confirmPurchases", "{\"status\":\"ok\"}");
        call("confirmPurchases", "not json");
        assertEquals(Arrays.asList("showInAppMessages [2]", "consumeAsync t1: 0", "acknowledgePurchase t2: 0"),
                log("BillingClient"));
        assertEquals(0, host.signals.size());
    }
}
