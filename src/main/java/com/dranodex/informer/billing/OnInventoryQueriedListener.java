/*
 * Receives queryInventory's outcome; check the result before using the inventory.
 */
package com.dranodex.informer.billing;

/**
 * Called on the main thread with the owned purchases; the inventory is null when the query failed.
 */
public interface OnInventoryQueriedListener {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
