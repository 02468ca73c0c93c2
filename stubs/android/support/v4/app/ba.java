// Stand-in for the support library's notification action (shrunk name ba): hands on to
// android.app.Notification.Action (not the real library).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;

/**
 * A notification action: its title, its intent and its remote inputs.
 */
public class ba {
    /** The action title. */
    public CharSequence b;
    /** The intent sent when the action runs. */
    public PendingIntent c;
    private final Notification.Action action;

    public ba(Notification.Action action) {
        this.action = action;
        this.b = action.title;
        this.c = action.actionIntent;
    }

    /**
     * Returns the remote inputs of the action, an empty array when it has none.
     */
    public ch[] e() {
        RemoteInput[] inputs = action.getRemoteInputs();
        if (inputs == null) {
            return new ch[0];
        }
        ch[] result = new ch[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            result[i] = new ch(inputs[i]);
        }
        return result;
    }
}
