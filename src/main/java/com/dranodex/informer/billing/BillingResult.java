/*
 * Gives IabResult a second name for the listener signatures and adds no state or behaviour.
 */
package com.dranodex.informer.billing;

/**
 * The same result as {@link IabResult} under the name the inventory and purchase listeners use.
 */
public class BillingResult extends IabResult {

    public BillingResult(int response, String message) {
        super(response, message);
    }
}
