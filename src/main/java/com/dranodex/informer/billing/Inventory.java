/*
 * Holds owned purchases keyed by SKU; only IabHelper.queryInventory fills it, through
 * package-private addPurchase.
 */
package com.dranodex.informer.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store lists as owned, by SKU.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        // Returns null for a SKU that is not owned.
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }
}
