/* Stand-in for Google Play Billing (not served here): no store behind it; see BillingClient. */
package com.android.billingclient.api;

import java.util.Currency;
import java.util.Locale;

/** A SKU as the stand-in describes it: its id and type; no store price is known. */
public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        // Always empty in this stub, where the library gives the store's formatted price.
        return "";
    }

    /** The currency of this device's locale. */
    public String getPriceCurrencyCode() {
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }
}
