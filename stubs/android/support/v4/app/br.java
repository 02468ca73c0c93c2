// Stand-in for the support library's wearable extender (shrunk name br): hands on to
// android.app.Notification.WearableExtender (not the real library).
package android.support.v4.app;

import android.app.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the wearable options of a notification.
 */
public class br {
    private final Notification.WearableExtender extender;

    public br(Notification notification) {
        this.extender = new Notification.WearableExtender(notification);
    }

    /**
     * Returns the wearable actions, one ba each.
     */
    public List<ba> b() {
        List<ba> actions = new ArrayList<ba>();
        for (Notification.Action action : extender.getActions()) {
            actions.add(new ba(action));
        }
        return actions;
    }
}
