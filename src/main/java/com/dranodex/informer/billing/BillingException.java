/*
 * Checked exception for billing errors, created with or without a detail message.
 */
package com.dranodex.informer.billing;

public class BillingException extends Exception {

    public BillingException() {
        super();
    }

    public BillingException(String detailMessage) {
        super(detailMessage);
    }

}
