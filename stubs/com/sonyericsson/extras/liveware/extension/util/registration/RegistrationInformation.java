// Stand-in for the SmartWatch host's extension API: registration info base (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

public abstract class RegistrationInformation {
    public RegistrationInformation() {
    }

    /** Notification API level. */
    public abstract int getRequiredNotificationApiVersion();

    /** Values for the host's extension table. */
    public abstract ContentValues getExtensionRegistrationConfiguration();

    /** Widget API level. */
    public int getRequiredWidgetApiVersion() {
        return 0;
    }

    /** Control API level. */
    public int getRequiredControlApiVersion() {
        return 0;
    }

    /** Sensor API level. */
    public int getRequiredSensorApiVersion() {
        return 0;
    }

    /** Values for the host's source table, one per source. */
    public ContentValues[] getSourceRegistrationConfigurations() {
        return new ContentValues[0];
    }
}
