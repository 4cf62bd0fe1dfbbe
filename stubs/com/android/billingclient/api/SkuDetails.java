// Stand-in for Google Play Billing's SkuDetails (3.x API): a product as the store's console publishes it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    final String type;
    private final String priceCurrencyCode;
    private final String price;
    private final String originalPrice;

    /**
     * Play Billing builds SkuDetails from the store's JSON, while this stub is given each field
     * directly.
     */
    SkuDetails(String sku, String type, String priceCurrencyCode, String price, String originalPrice) {
        this.sku = sku;
        this.type = type;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
        this.originalPrice = originalPrice;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
