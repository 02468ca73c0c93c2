/*
 * Callback for startSetup; the result is a failure whenever the store's support check returned a
 * nonzero code.
 */
package com.dranodex.informer.billing;

/**
 * Called on the main thread once {@link IabHelper#startSetup} has its answer.
 */
public interface IabSetupListener {
    void onSetupFinished(IabResult result);
}
