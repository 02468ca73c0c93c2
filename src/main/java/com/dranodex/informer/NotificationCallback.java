/*
 * Abstract callback pair for reacting when an InformerItem is added or removed.
 */
package com.dranodex.informer;

import com.dranodex.informer.model.InformerItem;

public abstract class NotificationCallback {
	public abstract void onNotificationAdded(InformerItem item);
	public abstract void onNotificationRemoved(InformerItem item);

}
