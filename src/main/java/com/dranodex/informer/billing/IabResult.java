/*
 * Holds an immutable store response code and message; success means code 0, and every other code
 * counts as failure.
 */
package com.dranodex.informer.billing;

/**
 * Outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, a successful setup prints "IabResult: Setup successful. (response 0)".
        return "IabResult: " + message + " (response " + response + ")";
    }
}
