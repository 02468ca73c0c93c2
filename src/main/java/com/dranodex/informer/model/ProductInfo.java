package com.dranodex.informer.model;

import android.support.v4.app.ba;

/**
 * Holds a product id and SKU with a description and details. The no-arg constructor leaves every
 * field null.
 */
public class ProductInfo {
    Long productId;
    String sku;
    String description;
    ba details;

    public ProductInfo() {
    }

    public ProductInfo(Long productId, String sku, String description, ba details) {
        this.productId = productId;
        this.sku = sku;
        this.description = description;
        this.details = details;
    }

    public String getDescription() {
        return description;
    }

    public String getSku() {
        return sku;
    }

    public ba getDetails() {
        return details;
    }
}
