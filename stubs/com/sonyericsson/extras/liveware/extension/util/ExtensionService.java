// Stand-in for the SmartWatch host's extension API: extension service base (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.host.HostContentProvider;

/**
 * Handles the host's intents forwarded by the extension's receiver.
 */
public abstract class ExtensionService extends Service {
    private static final String EXTENSION_REGISTER_REQUEST = "com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
    private static final String VIEW_EVENT_DETAIL = "com.sonyericsson.extras.liveware.aef.notification.VIEW_EVENT_DETAIL";

    private final String extensionKey;

    public ExtensionService(String extensionKey) {
        this.extensionKey = extensionKey;
    }

    /** Registration info of this extension. */
    protected abstract RegistrationInformation getRegistrationInformation();

    /** Whether the service keeps running after a request. */
    protected abstract boolean keepRunningWhenConnected();

    /** Handles a view event from the host. */
    protected abstract void onViewEvent(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (EXTENSION_REGISTER_REQUEST.equals(action)) {
            register();
        } else if (VIEW_EVENT_DETAIL.equals(action)) {
            onViewEvent(intent);
        }
        if (!keepRunningWhenConnected()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Writes the extension and its sources into the host's tables. */
    private void register() {
        RegistrationInformation info = getRegistrationInformation();
        ContentValues extension = info.getExtensionRegistrationConfiguration();
        put(HostContentProvider.EXTENSION_URI, extension, "extension_key = ?",
                new String[] { extension.getAsString("extension_key") });
        for (ContentValues source : info.getSourceRegistrationConfigurations()) {
            put(HostContentProvider.SOURCE_URI, source, "extension_specific_id = ? AND packageName = ?",
                    new String[] { source.getAsString("extension_specific_id"), source.getAsString("packageName") });
        }
    }

    /** Updates the matching row, or inserts one when there is none. */
    private void put(Uri uri, ContentValues values, String where, String[] whereArgs) {
        ContentResolver resolver = getContentResolver();
        if (resolver.update(uri, values, where, whereArgs) == 0) {
            resolver.insert(uri, values);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
