/*
 * Supplies the registration data that InformerExtensionService hands to its base class: one
 * extension record and one notification source. The source record stores action labels under the
 * keys ACTION_1 to ACTION_3, and those same keys come back in the action extra that onViewEvent
 * compares against. EXTENSION_KEY links this registration to the service constructor and to the
 * source-id lookup in SmartWatchEventSink.
 */
package com.dranodex.informer.smartwatch;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.dranodex.informer.InformerPreferenceActivity;
import com.dranodex.informer.R;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.ArrayList;
import java.util.List;

public class SourceRegistrationInfo extends RegistrationInformation {
    public static final String EXTENSION_KEY = "com.dranodex.informer";

    public static final String ACTION_1 = "action_1";
    public static final String ACTION_2 = "action_2";
    public static final String ACTION_3 = "action_3";

    final Context context;

    protected SourceRegistrationInfo(final Context context) {
        // A null context is rejected at once because every builder method below resolves resources
        // through it.
        if (context == null) { throw new IllegalArgumentException("context == null"); }
        this.context = context;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        // Only the notification API is required; the widget, control and sensor versions of 0
        // declare those APIs as not needed.
        return 1;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return 0;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return 0;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return 0;
    }

    /**
     * Builds one source record, with eventTypeKey stored as extension_specific_id. Each action
     * label sits under its ACTION key next to a matching icon, and updateTime is the current time
     * at each call.
     */
    public ContentValues buildSourceValues(String eventTypeKey) {
        final String icon1Uri = ExtensionUtils.getUriString(context, R.drawable.icon30);
        final String icon2Uri = ExtensionUtils.getUriString(context, R.drawable.icon18);
        final String icon3Uri = ExtensionUtils.getUriString(context, R.drawable.icon18);

        final String updateTimeStamp = context.getString(R.string.text_to_speech);
        final ContentValues values = new ContentValues();
        values.put("enabled", true);
        values.put("iconUri1", icon1Uri);
        values.put("iconUri2", icon2Uri);
        values.put("iconUriBlackWhite", icon3Uri);
        values.put("updateTime", System.currentTimeMillis());
        values.put("name", context.getString(R.string.source_name));
        values.put("extension_specific_id", eventTypeKey);
        values.put("packageName", context.getPackageName());
        values.put("textToSpeech", updateTimeStamp);
        values.put(ACTION_1, context.getString(R.string.action_event_1));
        values.put("action_icon_1",
                ExtensionUtils.getUriString(context, R.drawable.phone));
        values.put(ACTION_2, context.getString(R.string.action_event_2));
        values.put("action_icon_2",
                ExtensionUtils.getUriString(context, R.drawable.redcross));
        // The third action is registered only from API 18, the same level below which
        // InformerExtensionService.dismissNotification does nothing.
        if (Build.VERSION.SDK_INT >= 18) {
            values.put(ACTION_3, context.getString(R.string.action_event_3));
            values.put("action_icon_3",
                    ExtensionUtils.getUriString(context, R.drawable.tick));
        } 
        values.put("supportsRefresh", true);
        values.put("color", context.getResources().getColor(R.color.green_color));
        return values;
    }

    @Override
    public ContentValues[] getSourceRegistrationConfigurations() {
        List<ContentValues> list = new ArrayList<ContentValues>();
        // Exactly one source is registered, keyed by EXTENSION_KEY.
        list.add(buildSourceValues(EXTENSION_KEY));

        return list.toArray(new ContentValues[list.size()]);
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        ContentValues values = new ContentValues();
        String extensionIconUri = ExtensionUtils.getUriString(context, R.drawable.ilogo);
        String iconLargeUri = ExtensionUtils.getUriString(context, R.drawable.ilogo);
        final String configurationText = this.context.getString(R.string.configuration_text);
        final String name = this.context.getString(R.string.extension_name);
        values.put("configurationActivity", InformerPreferenceActivity.class
                .getName());
        values.put("configurationText", configurationText);
        values.put("extensionIconUri", extensionIconUri);
        values.put("extension_key", EXTENSION_KEY);
        values.put("iconLargeUri", iconLargeUri);
        values.put("name", name);
        // The advertised notification API version comes from getRequiredNotificationApiVersion, so
        // the two values stay equal if that method changes.
        values.put("notificationApiVersion", getRequiredNotificationApiVersion());
        values.put("packageName", context.getPackageName());
        return values;
    }
}
