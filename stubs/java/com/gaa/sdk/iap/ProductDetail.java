/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

/** A product of the store's catalog. */
public class ProductDetail {
    private final String productId, type, title, price;

    ProductDetail(String productId, String type, String title, String price) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    /**
     * This is fixed here, unlike the real class, which reads the currency from the store's product
     * data.
     */
    public String getPriceCurrencyCode() { return "KRW"; }

    @Override
    public String toString() { return "ProductDetail(" + productId + ", " + type + ", " + title + ", " + price + ")"; }
}
