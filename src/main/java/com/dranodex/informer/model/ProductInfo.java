package com.dranodex.informer.model;

import android.app.Notification;

/**
 * Holds a product id and SKU with a description and details. The no-arg constructor leaves every
 * field null.
 */
public class ProductInfo {
    Long productId;
    String sku;
    String description;
    Notification.Action details;

    public ProductInfo() {
    }

    public ProductInfo(Long productId, String sku, String description, Notification.Action details) {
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

    public Notification.Action getDetails() {
        return details;
    }
}
