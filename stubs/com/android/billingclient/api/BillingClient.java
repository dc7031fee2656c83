/* Stand-in for Google Play Billing (not served here): no store behind it; see BillingClient. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing stand-in. It connects, describes each SKU it is asked about, and answers unpaid: a launched
 * flow ends USER_CANCELED and nothing is owned. Only a test's own call sets the test fields below.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Tests only: the code of the next connections and flows, and what the user owns, by SKU type. */
    public static int testSetupCode = BillingResponseCode.OK;
    public static int testFlowCode = BillingResponseCode.USER_CANCELED;
    public static final Map<String, List<Purchase>> testOwned = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This stub does nothing here, and build never checks whether it was called. In the
         * library, build throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * This stub answers with testSetupCode before returning, while the library reports setup
     * later. Nothing here ever calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(testSetupCode, "setup"));
    }

    /**
     * Every SKU asked is described, and the answer here is always OK and given synchronously. The
     * library returns only products the store knows, and answers later.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.type));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /** The flow starts, and its end reaches the listener later, as the user's answer would. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: the outcome is testFlowCode, and the launch itself always
        // reports OK.
        final int code = testFlowCode;
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase p : owned(params.skuDetails.getType())) {
            if (p.getSku().equals(params.skuDetails.getSku())) {
                bought.add(p);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code, "flow"), code == BillingResponseCode.OK ? bought : null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned(skuType)));
    }

    /** A consumed purchase is owned no more. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        for (List<Purchase> list : testOwned.values()) {
            list.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (List<Purchase> list : testOwned.values()) {
            for (Purchase p : list) {
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    p.acknowledge();
                }
            }
        }
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    private static List<Purchase> owned(String skuType) {
        List<Purchase> list = testOwned.get(skuType);
        return list == null ? new ArrayList<Purchase>() : list;
    }
}
