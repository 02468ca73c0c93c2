// Stand-in for the support library's remote input (shrunk name ch): hands on to
// android.app.RemoteInput (not the real library).
package android.support.v4.app;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

/**
 * A remote input of a notification action.
 */
public class ch {
    private final RemoteInput input;

    public ch(RemoteInput input) {
        this.input = input;
    }

    /**
     * Returns the result key.
     */
    public String a() {
        return input.getResultKey();
    }

    /**
     * Returns the label as a String.
     */
    public String b() {
        CharSequence label = input.getLabel();
        return label != null ? label.toString() : null;
    }

    /**
     * Adds the results to the intent for the given inputs.
     */
    public static void a(ch[] inputs, Intent intent, Bundle results) {
        RemoteInput[] remoteInputs = new RemoteInput[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            remoteInputs[i] = inputs[i].input;
        }
        RemoteInput.addResultsToIntent(remoteInputs, intent, results);
    }
}
