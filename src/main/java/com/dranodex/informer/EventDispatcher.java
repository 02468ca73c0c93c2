/*
 * Turns each posted StatusBarNotification into an InformerItem and hands accepted items to a
 * NotificationCallback, here a SmartWatchEventSink. onNotificationPosted reads the notification's
 * extras one field at a time. It then applies per-package rewrites and many drop rules, each of
 * which returns early. Next it checks a static dedupMap, keyed by package plus sender, and applies
 * sender and group mute preferences. Finally it sends the item and updates shared state: dedupMap,
 * the static whatsAppCache, the last-sender fields and the event counters in SharedPreferences.
 * onNotificationRemoved only rebuilds the package and app name so the sink can withdraw matching
 * items.
 */
package com.dranodex.informer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranodex.informer.model.InformerItem;
import com.dranodex.informer.model.ProductInfo;
import com.dranodex.informer.smartwatch.SmartWatchEventSink;
import com.dranodex.informer.util.WhatsAppTextLinesCache;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Turns status bar notifications into items for the smartwatch.
 */
public class EventDispatcher {
    /**
     * Default shared preferences, read on nearly every event. Keys used here include
     * "informer_pro", "adsfree", "TotalEvents", "<package>_counter", "adLastStamp" and "filter
     * <sender>". Some keys are also written back from this class.
     */
    SharedPreferences prefs;
    /**
     * The extras.
     */
    private Bundle extras;
    /**
     * The DEBUG mode parameter.
     */
    boolean debug = false;
    /**
     * Read from R.bool.preview. When true, most drop rules keep the item and prefix its link with
     * "*** WILL BE DELETED! ***" instead of returning, so items that would be dropped still reach
     * the watch marked as such. A few rules, such as the sending-status tickers and the duplicate
     * check, still return even in preview.
     */
    boolean preview = false;
    Context context;
    /**
     * The single exit for every accepted item (onNotificationAdded) and for removals
     * (onNotificationRemoved); created once in the constructor.
     */
    NotificationCallback sender;
    /**
     * lastPackage, lastSender and lastText are set only after an item passes the duplicate check.
     * lastSender lets the large-icon step skip rewriting the icon file for consecutive items from
     * the same sender.
     */
    String lastPackage;
    String lastSender;
    String lastText;
    /**
     * Static, so it is shared by every EventDispatcher in the process. Keys are "package + space +
     * description"; values are the last stored link text, cast back to String on read because the
     * map is raw. It is used by both the Telegram-style prefix stripping and the final duplicate
     * check.
     */
    private static Map dedupMap = new HashMap();
    /**
     * Static cache of text lines already seen for one messaging package. It lets a re-posted
     * stacked notification that repeats earlier lines be skipped.
     */
    private static WhatsAppTextLinesCache whatsAppCache = new WhatsAppTextLinesCache();

    /**
     * Wall-clock milliseconds of the last accepted notification from the search-app package. It
     * starts at 0, so the first one always passes the one-hour window. The value is per instance,
     * not static.
     */
    private long lastGoogleNowTime = 0;
    /**
     * Same idea as lastGoogleNowTime, but for the low-battery tag with a 15-minute window.
     */
    private long lastLowBatteryTime = 0;

    /**
     * Promotional texts from R.array.premium_options_extended. One is picked at random per shown
     * ad, so the array must be non-empty whenever an ad is composed.
     */
    private String[] premiumOptions;
    /**
     * Loaded once from "TotalEvents" in the constructor, then incremented and written back for
     * each accepted item. The ad logic reads the preference directly into a shadowing local
     * instead of using this field.
     */
    private int totalEvents;

    // Analytics
    private String screenName;
    Tracker tracker;

    /**
     * The cast of getApplicationContext() to InformerApp requires the application class to be
     * InformerApp, otherwise a ClassCastException is thrown here. The tracker and screen name
     * fetched below are reused by every analytics event sent from this instance.
     */
    public EventDispatcher(Context con) {
        context = con;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only here; after construction this instance keeps its own running count and
        // overwrites the stored value with it on every accepted item.
        totalEvents = prefs.getInt("TotalEvents", 0);
        sender = new SmartWatchEventSink(context);
        debug = context.getResources().getBoolean(R.bool.debug);
        preview = context.getResources().getBoolean(R.bool.preview);

        InformerApp application = (InformerApp) context.getApplicationContext();
        tracker = application.getTracker();
        screenName = context.getString(R.string.screen_name_dispatcher);

        if (debug) {
            InformerApp.logMessage("Informer/Dispatcher", "EventDispatcher created.");
            InformerApp.logMessage("Informer/Dispatcher", "TotalEvents = " + totalEvents);
        }

        premiumOptions = context.getResources().getStringArray(R.array.premium_options_extended);
    }

    /**
     * Sends one analytics event whose value is the running total. It is called only when
     * totalEvents hits 1, 10, 100, 1000 or 10000, so the report is sparse.
     */
    private void reportTotalEvents() {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder().setCategory("EventDispatcher").setAction("Event added")
                .setLabel("TotalEvents").setValue(totalEvents).build());
        InformerApp.logMessage("Informer/Dispatcher", "TotalEvents threshold crossed: " + Integer.toString(totalEvents));
    }

    /**
     * Sends the per-source count under the source's app name as the label. It is called only at
     * the decade milestones from 10 up to 1000000; the very first use of a source gets a separate
     * "Source used" event instead.
     */
    private void reportSourceCount(int i, String source) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder().setCategory("EventDispatcher").setAction("Event added")
                .setLabel(source).setValue(i).build());
        InformerApp.logMessage("Informer/Dispatcher", "Counted events for " + source + ": " + Integer.toString(i));
    }

    /**
     * Blocks the calling thread for 10 seconds, then reads the newest image in MediaStore by
     * DATE_ADDED. It attaches that image's file path only if the image was added at most 20
     * seconds ago. Every path that gets a non-null cursor sends the item exactly once. With a null
     * cursor only a log line is written and nothing is sent. An interrupt during the sleep also
     * sends nothing.
     */
    private void fireWithRecentImage(final InformerItem item) {
        try {
            InformerApp.logMessage("Informer/Dispatcher", "Sleeping for 10 seconds..");
            // The wait gives the messaging app time to write the incoming image to storage before
            // the query, so the newest row can be the one that belongs to this notification.
            Thread.sleep(10000);
            final String[] projection = { MediaStore.Images.Media._ID , MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.MIME_TYPE };
            final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                InformerApp.logMessage("Informer/Dispatcher", "cursor is null");
            }else{
                if (cursor.moveToFirst()) {
                    final String imageLocation = cursor.getString(1);
                    final String imageDate = cursor.getString(3);
                    // DATE_ADDED is in seconds, so "now" below is divided by 1000 to match.
                    // Example: an image added at 1000 with now at 1015 gives diff 15, and the path
                    // is attached; with now at 1025, diff is 25 and the item goes out without an
                    // image.
                    long imageDateInt=Long.parseLong(imageDate);
                    long now=new Date().getTime() / 1000;
                    long diff=now-imageDateInt;
                    log("DATE_ADDED = " + imageDate+". Now is "+now+". Delta = " + diff);
                    if (diff>20){
                        log("Image is older > 20 seconds. Sending without image..");
                        sender.onNotificationAdded(item);
                    }else {
                        InformerApp.logMessage("Informer/Dispatcher", "Setting infoPacket.setImageLocation: " + imageLocation);
                        item.setImageLocation(imageLocation);
                        log("Delayed FIRE!");
                        sender.onNotificationAdded(item);
                    }
                }else{
                    InformerApp.logMessage("Informer/Dispatcher", "Failed to cursor.moveToFirst");
                    sender.onNotificationAdded(item);
                }
            }
            InformerApp.logMessage("Informer/Dispatcher", "Closing cursor..");
            if (cursor != null) {
                cursor.close();
            }
        } catch (final InterruptedException e) {
            // Restores the interrupt flag swallowed by the catch, so code further up the thread
            // can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Shorthand that logs under the same "Informer/Dispatcher" tag used throughout the class.
     */
    private void log(String msg) {
        InformerApp.logMessage("Informer/Dispatcher", msg);
    }

    /**
     * Builds the item in stages: identity and app name, then title, text lines, info text, main
     * text, big text and ticker, each guarded by its own try. After that come the drop filters,
     * duplicate and mute checks, sending and bookkeeping. The order matters because later stages
     * read and overwrite the description (sender) and link (message text) set by earlier ones. Any
     * early return skips dedupMap, counters and lastSender updates.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onNotificationPosted(StatusBarNotification sbn) {

        String notifyPackage = sbn.getPackageName();

        log("************ StatusBarNotification from "+notifyPackage+" ************ ");

        // Remember the last calling number for missed call notifications
        if (notifyPackage.equals("com.android.incallui")) {
            // The stored number is cleared first, so a failed or empty title leaves "" rather than
            // a stale number. The missed-call branch further down uses the stored number only when
            // it is non-empty.
            InformerApp.setLastCallingNumber("");
            try {
                // A missing title makes toString() throw, which the catch below turns into a log
                // line.
                String phoneNumber = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                if (phoneNumber.length() > 0) {
                    log("Saving last calling number: " + phoneNumber);
                    InformerApp.setLastCallingNumber(phoneNumber);
                }
            } catch (Exception e) {
                log("Failed to save last calling number!");
            }
        }

        /* Discard ongoing notifications, except from Zoiper. */
        final InformerItem item = new InformerItem();
        // Identity fields are set before any filtering. debugInfo collects every raw field read
        // below, and it reaches the link only when debug is on, just before the empty-sender and
        // empty-text checks.
        item.setPackageName(notifyPackage);
        item.setId(sbn.getId());
        item.setTag(sbn.getTag());
        item.setDebugInfo(notifyPackage + "\nid: " + Integer.toString(sbn.getId()) + "\ntag: " + sbn.getTag());

        // Ongoing notifications are dropped, except from the one package allowed below. In preview
        // they are kept and flagged. The "Discarding" log line below is therefore printed only for
        // items that are actually kept.
        if (sbn.isOngoing()) {
            if (preview) {
                item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
                item.setDebugInfo(item.getDebugInfo() + "\nisOngoing: " + Boolean.toString(sbn.isOngoing()));
            } else if (!notifyPackage.equals("com.zoiper.android.app")) {
                return;
            }
            InformerApp.logMessage("Informer/Dispatcher", "Discarding Ongoing notification for " + notifyPackage);
        }

        // Look up localized name and icon of a known notification source.
        Map<String, KeyValuePair> sourceDetailsMap = InformerApp.buildKnownApps();

        // name and icon are resource names taken from buildKnownApps, not display text. They are
        // resolved to a localized string and a drawable through getIdentifier.
        String name;
        String localizedAppName;
        String icon;
        // Is it a known app?
        if (sourceDetailsMap.containsKey(notifyPackage)) {
            // name = resource name of the application name
            name = sourceDetailsMap.get(notifyPackage).key;
            InformerApp.logMessage("Informer/Dispatcher", "Name from sourceDetails = " + name);

            // icon = resource name of the application icon
            icon = sourceDetailsMap.get(notifyPackage).value;
            InformerApp.logMessage("Informer/Dispatcher", "Icon from sourceDetails = " + icon);

            // Get localized string from strings.xml
            int resID = context.getResources().getIdentifier(name, "string", context.getPackageName());

            // getIdentifier returns 0 when the resource does not exist. In that case neither the
            // app name nor the icon is set, and the icon is only looked up once the name resolved.
            if (resID > 0) {
                localizedAppName = context.getString(resID);
                item.setAppName(localizedAppName);

                // Get drawable resource identifier
                resID = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                if (resID > 0) {
                    // ExtensionUtils.getUriString turns the drawable id into a URI string that the
                    // watch side can load.
                    item.setIconUri(ExtensionUtils.getUriString(context, resID));
                }

            }
        } else {
            // Looks like an unknown notification source.
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInformation;
            try {
                // For packages outside the known list, the installed label serves both as app name
                // and as the initial description. Such items can then pass the empty-sender check
                // even without a title. If the package is not installed, both stay unset.
                applicationInformation = packageManager.getApplicationInfo(notifyPackage, 0);
                final String unknownTitle = packageManager.getApplicationLabel(applicationInformation).toString();
                item.setAppName(unknownTitle);
                item.setDescription(unknownTitle);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Fixed descriptions for three packages. Their titles go to the link below rather than the
        // description, so these names survive unless a later rule rewrites them.
        if (notifyPackage.equals("com.google.android.googlequicksearchbox")) {
            item.setDescription("Google Now");
        }
        if (notifyPackage.equals("com.google.android.apps.fitness")) {
            item.setDescription("Google Fit");
        }
        if (notifyPackage.equals("com.google.android.keep")) {
            item.setDescription("Google Keep");
        }

        // Load extra data if we can
        try {
            // Kept in a field so the reads below can share it. Every read that follows is wrapped
            // in try..catch, so a missing bundle or field only produces a log line.
            extras = sbn.getNotification().extras;
        } catch (Exception e) {
            log("Failed to get extras");
        }

        /* Extract text.
           Extras may be null, so every field is read in its own try..catch. */
        String senderText = null;
        try {
            // The title normally becomes the sender. If it is absent, the NullPointerException is
            // caught, senderText stays null, and the status-client and group checks later treat it
            // as "no title".
            senderText = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            item.setDebugInfo(item.getDebugInfo() + "\ntitle: " + senderText);
            log("title = " + senderText);

            // Strip a trailing " (...)" part from the sender
            if (senderText.contains("(")) {
                // Splits on the first " (" with limit 2. For example, "Alice (2 messages)" becomes
                // ["Alice", "2 messages)"], and senderText becomes "Alice". A title like
                // "Alice(2)" has no space before the bracket, so it yields one token and is kept
                // whole.
                String [] tokens = senderText.split(" \\(", 2);
                if (tokens.length == 2) {
                    log("Extracting sender from: " + senderText);
                    senderText = tokens[0].trim();
                    log("Extracted sender = " + senderText);
                }
            }

            // An empty title sets nothing. Otherwise, for the five packages below the title is the
            // start of the message and goes to the link; for every other package it becomes the
            // sender.
            if (senderText.length() > 0) {
                log("infoPacket.setSender("+senderText+")");
                // Hacks for special cases
                if (notifyPackage.equals("com.pushbullet.android")) {
                    item.setLink(senderText + "\n");
                } else if (notifyPackage.equals("com.google.android.googlequicksearchbox")) {
                    item.setLink(senderText);
                } else if (notifyPackage.equals("com.google.android.calendar")) {
                    item.setLink(senderText);
                } else if (notifyPackage.equals("com.google.android.apps.fitness")) {
                    item.setLink(senderText);
                } else if (notifyPackage.equals("com.google.android.keep")) {
                    item.setLink(senderText + "\n");
                } else {
                    // General assignment of sender name to text.
                    item.setDescription(senderText);
                }
            }
        } catch (Exception e) {
            log("title is null");
        }

        // Text lines
        try {
            // A null array makes the for loop throw, which the catch at the end turns into
            // "textLines is null". The link keeps whatever was set before. Each line either
            // appends to or replaces the link, depending on the package.
            CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            for (CharSequence line : lines) {
                String text = line.toString();
                item.setDebugInfo(item.getDebugInfo() + "\ntextline: " + text);
                log("textLine = " + text);

                log("infoPacket.setText("+text+")");
                // On API 22 and above, any notification with text lines from these mail packages
                // returns before anything is sent, even if there is only one line. This list
                // contains one package more than the list below.
                if (notifyPackage.equals("com.google.android.apps.inbox")||
                        notifyPackage.equals("com.google.android.gm") ||
                        notifyPackage.equals("ru.yandex.mail") ||
                        notifyPackage.equals("ru.mail.mailapp") ||
                        notifyPackage.equals("com.google.android.email") ||
                        notifyPackage.equals("com.android.email") ||
                        notifyPackage.equals("com.cloudmagic.mail") ||
                        notifyPackage.equals("org.kman.AquaMail") ||
                        notifyPackage.equals("com.trtf.blue") ||
                        notifyPackage.equals("com.lge.email") ||
                        notifyPackage.equals("com.my.mail")) {
                    if (Build.VERSION.SDK_INT >= 22) {
                        // Grouped email notifications are discarded on API 22+
                        InformerApp.logMessage("Informer/Dispatcher", "Discarding notification with multiple emails");
                        return;
                    }
                }

                // Mail packages accumulate every line, each followed by a newline, onto the
                // existing link. For example, lines "a" and "b" on an empty link give "a\nb\n".
                // The package missing from this list falls to the else branch on older APIs.
                if (notifyPackage.equals("com.google.android.apps.inbox")||
                        notifyPackage.equals("com.google.android.gm") ||
                        notifyPackage.equals("ru.yandex.mail") ||
                        notifyPackage.equals("ru.mail.mailapp") ||
                        notifyPackage.equals("com.google.android.email") ||
                        notifyPackage.equals("com.android.email") ||
                        notifyPackage.equals("com.cloudmagic.mail") ||
                        notifyPackage.equals("org.kman.AquaMail") ||
                        notifyPackage.equals("com.lge.email") ||
                        notifyPackage.equals("com.my.mail")) {
                    // getLink() is concatenated directly, so the link has to start non-null for
                    // the result to begin with the first line.
                    item.setLink(item.getLink() + text + "\n");
                } else if (notifyPackage.equals("com.viber.voip") ||
                        notifyPackage.equals("com.pushbullet.android") ||
                        notifyPackage.equals("org.telegram.messenger") ||
                        notifyPackage.equals("com.microsoft.office.outlook")) {
                    // Leaving only first
                    if (lines.length > 0) item.setLink(lines[0].toString());
                } else {
                    // For every other package each line replaces the link, so the last line wins.
                    // For example, ["a", "b"] leaves "b". For most packages the main text read
                    // further down replaces this again.
                    item.setLink(text);
                }

                // Special case for yahoo mailer
                if (notifyPackage.equals("com.yahoo.mobile.client.android.mail") && lines.length > 0) {
                    // Runs on every loop pass but always re-derives from lines[0], so the outcome
                    // is the same each time. "Bob: hi there" splits at the first colon into sender
                    // "Bob" and text "hi there". A first line without a colon sets the link to all
                    // lines, each followed by a newline.
                    String textLine = lines[0].toString();
                    if (textLine != null) {
                        try {
                            // Sender can't be null in this case
                            String[] split = textLine.split(":", 2);
                            if (split.length == 2) {
                                InformerApp.logMessage("Informer/Dispatcher", "Split complete. Sender: " + split[0].trim() + " Text: " + split[1].trim());
                                item.setDescription(split[0].trim());
                                item.setLink(split[1].trim());
                            } else {
                                InformerApp.logMessage("Informer/Dispatcher", "Split failed for textLine: " + textLine);
                                InformerApp.logMessage("Informer/Dispatcher", "Adding all textLines as text..");
                                item.setLink("");
                                // The link was cleared just above, so the result is exactly the
                                // joined lines with a trailing newline after each.
                                for (CharSequence msg : lines) {
                                    item.setLink(item.getLink() + msg.toString() + "\n");
                                }
                            }
                        } catch (Exception e) {
                            item.setLink(textLine);
                            InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
                            item.setLink("");
                            for (CharSequence msg : lines) {
                                item.setLink(item.getLink() + msg.toString() + "\n");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log("textLines is null");
        }

        // Sub text
        String mSubText;
        try {
            // Read only for debugInfo and the log; the sub text never reaches the description or
            // link.
            mSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString();
            item.setDebugInfo(item.getDebugInfo() + "\nsubText: " + mSubText);
            log("subText = " + mSubText);
        } catch (Exception e) {
            log("subText is null");
        }

        String infoText = "";
        try {
            // The info text is logged for all packages, but only the one package below uses it, as
            // the sender, overriding the title-based description.
            infoText = extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString();
            item.setDebugInfo(item.getDebugInfo() + "\ninfoText: " + infoText);
            log("infoText = " + infoText);

            // Special case for Pushbullet
            if (notifyPackage.equals("com.pushbullet.android")) {
                log("For Pushbullet infoPacket.setText("+infoText+")");
                item.setDescription(infoText);
            }
        } catch (Exception e) {
            log("infoText is null");
        }

        String mSummaryText;
        try {
            // Like the sub text, the summary text only feeds debugInfo and the log.
            mSummaryText = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString();
            item.setDebugInfo(item.getDebugInfo() + "\nsummaryText: " + mSummaryText);
            log("summaryText = " + mSummaryText);
        } catch (Exception e) {
            log("summaryText is null");
        }

        String text = null;
        try {
            // The main text is merged with whatever the title and text lines already put in the
            // link. For the search-app package, a link "Title" and text "Rain" give "Title: Rain".
            // For the default branch at the end, the text simply replaces the link.
            text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            item.setDebugInfo(item.getDebugInfo() + "\ntext: " + text);
            log("text = " + text);

            if (notifyPackage.equals("com.pushbullet.android")) {
                log("For Pushbullet adding text: " + text);
                item.setLink(item.getLink() + text + "\n");
            } else if (notifyPackage.equals("com.google.android.googlequicksearchbox")) {
                item.setLink(item.getLink() + ": " + text);
            } else if (notifyPackage.equals("com.microsoft.office.outlook")) {
                // A non-empty link here means the text lines already supplied the message, so only
                // the sender is fixed. Otherwise this text becomes the message.
                if (item.getLink().length() > 0) {
                    log("Setting Microsoft Outlook as sender name.");
                    item.setDescription("Microsoft Outlook");
                } else {
                    log("Microsoft Outlook single message notification from text: " + text);
                    item.setLink(text);
                }
            } else if (notifyPackage.equals("com.google.android.calendar")) {
                item.setDescription(text);
            } else if (notifyPackage.equals("com.cloudmagic.mail")) {
                // A link of more than 2 characters counts as real content and gets the text
                // (there, an account name) appended on a new line. Anything shorter is replaced by
                // the text.
                if (item.getLink() != null && item.getLink().length() > 2) {
                    InformerApp.logMessage("Informer/Dispatcher", "Adding email account " + text + " to the end of text: " + item.getLink());
                    item.setLink(item.getLink() + "\n" + text);
                } else {
                    log("infoPacket.setText("+text+")");
                    item.setLink(text);
                }
            } else if (notifyPackage.equals("com.google.android.apps.fitness")) {
                // The text is placed before the title that was stored in the link. For example,
                // title "Goal" and text "Steps" give "Steps Goal".
                item.setLink(text + " " + item.getLink());
            } else if (notifyPackage.equals("com.google.android.keep")) {
                item.setLink(item.getLink() + text);
            } else if (notifyPackage.equals("com.android.calendar")) {
                // Uses the description, which holds the title for this package, so the link reads
                // title, a newline, then the text.
                item.setLink(item.getDescription() + "\n" + text);
            } else if (notifyPackage.equals("com.mobilefootie.wc2010")) {
                item.setDescription(text);
                item.setLink(text);
            } else if (notifyPackage.equals("com.instagram.android")) {
                item.setDescription(text);
                item.setLink(text);
            } else if (notifyPackage.equals("com.yahoo.mobile.client.android.mail")) {
                // A link of at most 1 character counts as empty here. In that case the main text
                // is used; otherwise the value taken from the text lines is kept.
                if (item.getLink().length() <= 1) {
                    InformerApp.logMessage("Informer/Dispatcher", "Using text for Yahoo: " + text);
                    item.setLink(text);
                }
            } else if (notifyPackage.equals("com.whatsapp")) {
                // Already processed
                if (item.getLink() != null && item.getLink().length() > 0) {
                    log("Already extracted from textlines: " + item.getLink());
                } else {
                    item.setLink(text.trim());
                    log("infoPacket.setText=" + item.getLink());
                }
            } else if (notifyPackage.equals("org.telegram.messenger")) {
                // As above, the text lines win; the main text only fills an empty link.
                if (item.getLink().length() > 0) {
                    InformerApp.logMessage("Informer/Dispatcher", "Skipping text field because message text is already taken: " + item.getLink());
                } else {
                    log("infoPacket.getText().length() = 0. Using text token: " + text);
                    item.setLink(text.trim());
                }
            } else {
                log("infoPacket.setText(" + text + ")");
                // Default rule: the main text replaces the link, discarding anything collected
                // from text lines for packages not listed above.
                item.setLink(text);
            }
        } catch (Exception e) {
            log("text is null");
        }

        // Big text for mail apps
        if (extras != null) {
            // The big text is applied only for the mail list. Pro users get it as the link, capped
            // at 1024 characters. For example, a 1500-character text becomes its first 1000
            // characters plus the read-more string, while exactly 1024 characters pass whole.
            // Non-Pro users keep the short link, with an upsell appended only when the link is
            // non-empty.
            CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);

            if (bigText != null) {
                InformerApp.logMessage("Informer/Dispatcher", "bigText: " + bigText.toString());
                item.setDebugInfo(item.getDebugInfo() + "\nbigText: " + bigText.toString());
                // Allow bigtext only for a selected set of apps
                if (notifyPackage.equals("com.yahoo.mobile.client.android.mail") ||
                        notifyPackage.equals("com.google.android.apps.inbox") ||
                        notifyPackage.equals("com.google.android.gm") ||
                        notifyPackage.equals("ru.yandex.mail") ||
                        notifyPackage.equals("ru.mail.mailapp")||
                        notifyPackage.equals("com.google.android.email") ||
                        notifyPackage.equals("com.android.email") ||
                        notifyPackage.equals("com.cloudmagic.mail") ||
                        notifyPackage.equals("org.kman.AquaMail") ||
                        notifyPackage.equals("com.trtf.blue") ||
                        notifyPackage.equals("com.lge.email") ||
                        notifyPackage.equals("com.my.mail")) {
                    if (prefs.getBoolean("informer_pro", false)) {
                        // Truncate long texts
                        if (bigText.toString().length() > 1024) {
                            item.setLink(bigText.toString().substring(0, 1000) + context.getString(R.string.read_more_on_the_phone));
                        } else {
                            item.setLink(bigText.toString());
                        }
                    } else {
                        if (!item.getLink().isEmpty()) {
                            // Generate extra text for non Pro user
                            item.setLink(item.getLink() + "\n\n" + context.getString(R.string.email_text_for_pro));
                        }
                    }
                }
            } else {
                log("bigText is null");
            }
        }

        String ticker = null;
        try {
            // A missing ticker throws, and ticker stays null. That null later drops SMS-client
            // items and disables the ticker-based group handling.
            ticker = sbn.getNotification().tickerText.toString();
            item.setDebugInfo(item.getDebugInfo() + "\nticker: " + ticker);
            log("ticker = " + ticker);

            if (notifyPackage.equals("com.twitter.android")) {
                // Outgoing-status tickers are recognized by localized prefixes and dropped even in
                // preview mode.
                if (ticker.startsWith(context.getString(R.string.twitter_sending_tweet)) ||
                        ticker.startsWith(context.getString(R.string.twitter_tweet_sent))) {
                    log("Discarding sending tweets");
                    return;
                }
            } else if (notifyPackage.equals("org.telegram.messenger")) {
                if (ticker.startsWith(context.getString(R.string.telegram_sending_video))) {
                    log("Discarding telegram sending video");
                    return;
                }
            } else if (notifyPackage.equals("com.google.android.apps.messaging")) {
                // For this messaging package the ticker, typically "sender: text", replaces the
                // link. It is split into sender and message further down.
                item.setLink(ticker);
            }
            // A separate if, not part of the chain above, so it applies to its package
            // independently of those branches.
            if (notifyPackage.equals("com.linkedin.android")) {
                item.setLink(ticker);
                item.setDescription("LinkedIn");
            }
        } catch (Exception e) {
            log("ticker is null");
        }

        /* Split sender and text from the ticker for SMS clients.
           Without a ticker the notification is skipped. */
        if (notifyPackage.equals("com.p1.chompsms") ||
                notifyPackage.equals("com.jb.gosms") ||
                notifyPackage.equals("com.textra")) {
            // These SMS clients are handled only through the ticker. Without one the item is
            // dropped. "Bob: hello: there" splits at the first colon into sender "Bob" and text
            // "hello: there". A ticker without a colon leaves the item unchanged.
            if (ticker == null)
                return;

            try {
                // Sender can't be null in this case
                String[] split = ticker.split(":", 2);
                if (split.length == 2) {
                    item.setDescription(split[0].trim());
                    item.setLink(split[1].trim());
                }
            } catch (Exception e) {
                item.setLink(ticker);
                InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
            }
        }

        // Muting system-like notifications from certain clients
        if (senderText != null && (senderText.equals("Telegram")||senderText.equals("Skype")||senderText.equals("Viber")||senderText.equals("BBM")||senderText.equals("GG"))) {
            // A title equal to one of the fixed client names marks a status notification rather
            // than a chat message. Such items are dropped unless preview is on.
            InformerApp.logMessage("Informer/Dispatcher", "Avoiding status notification from "+senderText+": " +item.getLink());
            if (!preview) return;
            item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
        }

        if (notifyPackage.equals("com.viber.voip")) {
            // Call-in-progress notifications are recognized by a localized prefix and dropped even
            // in preview.
            if (item.getLink().startsWith(context.getString(R.string.viber_call_in_progress))) {
                InformerApp.logMessage("Informer/Dispatcher", "Ignoring call handling from Viber: " + item.getLink());
                return;
            }
        }

        // Skip alerts from Unknown Numbers
        String senderName = item.getDescription();
        // Applies only when both the mute preference and Pro are on, and the sender is longer than
        // 2 characters. The sender counts as an unknown number when a '+' sits at index 0 or 1.
        // For example, "+4912" is muted, while "Bob +1" is not.
        if (prefs.getBoolean("preference_mute_unknown_contacts", false) && prefs.getBoolean("informer_pro", false) && senderName.length()>2) {
            if (senderName.indexOf("+") == 0 || senderName.indexOf("+") == 1) {
                InformerApp.logMessage("Informer/Dispatcher", "Muting unknown number " + item.getDescription());
                return;
            }
        }

        if (notifyPackage.equals("com.facebook.orca")) {
            // Conversation-start prompts are recognized by a localized prefix on the sender and
            // dropped even in preview.
            if (item.getDescription().startsWith(context.getString(R.string.fbmessenger_start_conversation))) {
                InformerApp.logMessage("Informer/Dispatcher", "Discarding " + item.getDescription() + ": " + item.getLink());
                return;
            }
        }

        // Discarding new messages summaries matched by regex.
        if (item.getLink().matches(context.getString(R.string.regex_new_messages))) {
            // matches() needs the whole link to fit regex_new_messages, so a summary line embedded
            // in longer text is kept. The one package excluded here is never dropped by this rule.
            if (!notifyPackage.equals("ch.threema.app")) {
                if (!preview) {
                    InformerApp.logMessage("Informer/Dispatcher", "Discarding new messages by regex: " + item.getLink());
                    return;
                }
                item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
            }
        }

        // Discarding WhatsApp summaries matched by regex.
        if (notifyPackage.equals("com.whatsapp") && item.getLink().matches(context.getString(R.string.regex_messages)) ) {
            // A second whole-string summary pattern that applies only to this package.
            if (!preview) {
                InformerApp.logMessage("Informer/Dispatcher", "Discarding WhatsApp messages by regex: " + item.getLink());
                return;
            }
            item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
        }

        // Avoid pollution with Trello notifications
        if (notifyPackage.equals("com.trello")) {
            // matches() is anchored. "Card X created" is dropped, but "Card X created today" is
            // kept.
            if (item.getLink().matches("Card.*created")) {
                if (!preview) {
                    InformerApp.logMessage("Informer/Dispatcher", "Discarding Trello by regex: " + item.getLink());
                    return;
                }
                item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
            }
        }

        // Typing indicators are spotted by a localized substring anywhere in the link.
        if (notifyPackage.equals("com.snapchat.android") && item.getLink().contains(context.getString(R.string.snapchat_typing))) {
            if (!preview) {
                InformerApp.logMessage("Informer/Dispatcher", "Discarding Snapchat typing notification: " + item.getLink());
                return;
            }
            item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
        }

        // Prevent dropping same message too many times
        if (notifyPackage.equals("com.google.android.googlequicksearchbox")) {
            // Label weather cards by the temperature sign
            if (item.getLink().contains("°")) {
                // A degree sign in the link relabels the sender as "Weather".
                item.setDescription("Weather");
            }
            // One accepted item per hour from this package. The timestamp is refreshed only when
            // an item is accepted. For example, items at t, t+30 min and t+61 min give accept,
            // drop, accept, with the window restarting at t+61 min. Flagged preview items do not
            // move the window.
            if(System.currentTimeMillis()-lastGoogleNowTime < 3600000) {
                if (!preview) {
                    InformerApp.logMessage("Informer/Dispatcher", "Ignoring.. Last Google Now notification shown at "+(new Date(lastGoogleNowTime)).toString());
                    return;
                } else {
                    item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
                }
            } else {
                lastGoogleNowTime = System.currentTimeMillis();
            }
        }

        if (notifyPackage.equals("com.google.android.youtube")) {
            // When the sender fits youtube_regex, replaceAll with "$1" keeps only the first
            // capture group as the channel name. The original sender then becomes the first line
            // of the link. When the regex does not match, or the group is empty, an analytics
            // event records the unmatched sender.
            if (item.getDescription().matches(context.getString(R.string.youtube_regex))) {
                String channelName = item.getDescription().replaceAll(context.getString(R.string.youtube_regex), "$1");
                if (channelName != null) {
                    if (!channelName.isEmpty()) {
                        item.setLink(item.getDescription() + "\n" + item.getLink());
                        item.setDescription(channelName);
                        InformerApp.logMessage("Informer/Dispatcher", "setSender as YouTube channel name: " + channelName);
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "YouTube channelName is empty: " + item.getDescription());
                        tracker.setScreenName(screenName);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("EventDispatcher").setAction("YouTube").setLabel("YouTube channelName is empty: " + item.getDescription()).build());
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "YouTube channelName is null: " + item.getDescription());
                    tracker.setScreenName(screenName);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EventDispatcher").setAction("YouTube").setLabel("YouTube channelName is null: " + item.getDescription()).build());
                }
            } else {
                InformerApp.logMessage("Informer/Dispatcher", "YouTube notification doesn't match regex: " + item.getDescription());
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("EventDispatcher").setAction("YouTube").setLabel("YouTube notification doesn't match regex: " + item.getDescription()).build());
            }
        }

        // Special case for low battery
        if (notifyPackage.equals("com.android.systemui")) {
            // System UI notifications pass only when the low-battery preference and Pro are both
            // on and the tag is exactly "low_battery". They are then limited to one per 900000 ms
            // (15 minutes). With the preference on but without Pro, a low_battery item takes the
            // discard branch.
            if (prefs.getBoolean("preference_low_battery", false)) {
                // Process notification
                if (item.getTag() != null) {
                    if (item.getTag().equals("low_battery") && prefs.getBoolean("informer_pro", false)) {
                        // post to smartwatch
                        InformerApp.logMessage("Informer/Dispatcher", "low_battery tag detected.");
                        if (System.currentTimeMillis() - lastLowBatteryTime < 900000) {
                            if (!preview) {
                                InformerApp.logMessage("Informer/Dispatcher", "Ignoring.. Last LowBattery notification shown at " + (new Date(lastLowBatteryTime)).toString());
                                return;
                            }
                            item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
                        } else {
                            lastLowBatteryTime = System.currentTimeMillis();
                        }
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "Discarding Android System notification with tag: " + item.getTag());
                        if (!preview) return;
                        item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "Discarding Android System notification without tag: ");
                    if (!preview) return;
                    item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
                }
            } else {
                // Discard all notification from com.android.systemui app
                InformerApp.logMessage("Informer/Dispatcher", "User disabled LOW BATTERY alerts. Ignoring event from com.android.systemui");
                if (!preview) return;
                item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
            }
        }

        // Print Debug info
        if (debug)
            item.setLink(item.getLink()+"\n\n** Debug info **\n"+item.getDebugInfo());

        // Discard notifications without sender
        if (item.getDescription().equals("")) {
            // Runs after the debug text was appended to the link but before the empty-text rule.
            // An empty sender is dropped and reported to analytics with the package and link.
            if (!preview) {
                InformerApp.logMessage("Informer/Dispatcher", "Discarding notification with empty sender: " + item.getLink());
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("EventDispatcher").setAction("Empty sender discarded").setLabel(notifyPackage + ": " + item.getLink()).build());
                return;
            }
            item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
        }

        // Discard event if text is empty
        if (item.getLink().equals("")) {
            // Edge case for Evernote
            if (!notifyPackage.equals("com.evernote")) {
                // In debug mode the link already carries the debug block, so this rule never fires
                // there. Outside preview, empty texts from every package but the one excluded are
                // dropped and reported.
                if (!preview) {
                    InformerApp.logMessage("Informer/Dispatcher", "Ignoring empty messages from " + notifyPackage);
                    tracker.setScreenName(screenName);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EventDispatcher").setAction("Empty text discarded").setLabel(notifyPackage).build());
                    return;
                }
                item.setLink("*** WILL BE DELETED! ***\n" + item.getLink());
            }
        }

        // Missed call notifications
        if (notifyPackage.equals("com.android.server.telecom")) {
            // Use the last calling number if known
            if (item.getLink().matches(context.getString(R.string.regex_missed_calls))) {
                // A link matching regex_missed_calls is replaced by the number saved from the
                // in-call package, but only when that number is non-empty. Either way the sender
                // is set to the resulting link, so the number or the original text shows as the
                // sender.
                if (!InformerApp.getLastCallingNumber().equals("")) {
                    item.setLink(InformerApp.getLastCallingNumber());
                }
            }
            item.setDescription(item.getLink());
        }

        // Split sender from text for Android Messaging
        if (notifyPackage.equals("com.google.android.apps.messaging")) {
            // The ticker stored in the link for this package is split at the first colon. "Ann:
            // see you" becomes sender "Ann" and text "see you". Without a colon the item keeps the
            // whole ticker as text.
            InformerApp.logMessage("Informer/Dispatcher", "Extracting sender from "+item.getLink());
            try {
                // Sender can't be null in this case
                String[] split = item.getLink().split(":", 2);
                if (split.length == 2) {
                    item.setDescription(split[0].trim());
                    item.setLink(split[1].trim());
                    InformerApp.logMessage("Informer/Dispatcher", "Extracted sender = " + item.getDescription());
                    InformerApp.logMessage("Informer/Dispatcher", "Extracted text = " + item.getLink());
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
                }
            } catch (Exception e) {
                InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
            }
        }

        // For this package an item is skipped if the cache already holds the same sender and link,
        // or if its text lines equal the cached lines. Both checks use the values from before the
        // sender split below. The cache is refreshed with the new lines even when the item ends up
        // skipped.
        boolean skipIt = false;
        if (notifyPackage.equals("com.whatsapp")) {
            InformerApp.logMessage("Informer/Dispatcher", "Comparing WhatsApp message to mWhatsAppTextLines..");
            InformerApp.logMessage("Informer/Dispatcher", whatsAppCache.toString());

            // Discarding consequent notifications with already processed messages
            if (whatsAppCache.containsMessage(item.getDescription(), item.getLink())) {
                InformerApp.logMessage("Informer/Dispatcher", "mWhatsAppTextLinesCache contains message: " + item.getLink());
                skipIt = true;
            } else {
                InformerApp.logMessage("Informer/Dispatcher", "mWhatsAppTextLinesCache doesn't contain message: " + item.getLink());
            }

            try {
                CharSequence[] textLinesArray = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                if (textLinesArray != null) {
                    if (textLinesArray.length > 0) {
                        if (whatsAppCache.equalsTextLines(textLinesArray)) {
                            InformerApp.logMessage("Informer/Dispatcher", textLinesArray.toString());
                            InformerApp.logMessage("Informer/Dispatcher", "mWhatsAppTextLinesCache equals textLines.");
                            skipIt = true;
                        }

                        InformerApp.logMessage("Informer/Dispatcher", "Putting textLinesArray to WhatsAppTextLinesCache");
                        // Stored before the skip decision is acted on, so the next post is
                        // compared against these lines, not older ones.
                        whatsAppCache.putTextLines(textLinesArray);

                        //Assume multiple groups
                        if (item.getDescription().equals("WhatsApp")) {
                            // A sender equal to the app's own name marks a stack from several
                            // chats. The link "Bob: hi" is split into sender "Bob" and text "hi".
                            InformerApp.logMessage("Informer/Dispatcher", "Processing stack from multiple groups");
                            InformerApp.logMessage("Informer/Dispatcher", "Extracting sender from " + item.getLink());
                            try {
                                // Sender can't be null in this case
                                String[] split = item.getLink().split(":", 2);
                                if (split.length == 2) {
                                    item.setDescription(split[0].trim());
                                    item.setLink(split[1].trim());
                                    InformerApp.logMessage("Informer/Dispatcher", "Extracted sender = " + item.getDescription() + ", message = " + item.getLink());
                                }
                            } catch (Exception e) {
                                InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
                            }
                        } else {
                            //Assume single group
                            InformerApp.logMessage("Informer/Dispatcher", "Processing stack from a single group" + item.getDescription());
                            // Save groupName in a temporary variable
                            String groupName;
                            // The current sender is the group title. For example, sender "Team"
                            // and link "Bob: hi" become sender "Bob @ Team" and text "hi". The " @
                            // " joiner is what the mute step later splits on.
                            groupName = item.getDescription();

                            try {
                                InformerApp.logMessage("Informer/Dispatcher", "Extracting sender from " + item.getLink());
                                // Sender can't be null in this case
                                String[] split = item.getLink().split(":", 2);
                                if (split.length == 2) {
                                    item.setDescription(split[0].trim());
                                    item.setLink(split[1].trim());
                                    InformerApp.logMessage("Informer/Dispatcher", "Extracted sender = " + item.getDescription() + ", message = " + item.getLink());
                                    // Adding group name to the sender
                                    item.setDescription(item.getDescription() + " @ " + groupName);
                                    InformerApp.logMessage("Informer/Dispatcher", "Added groupName to sender: " + item.getDescription());
                                }
                            } catch (Exception e) {
                                InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
                            }
                        }
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "textLinesArray.length = 0");
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "textLinesArray is null.");
                    // Process group name and sender
                    if (ticker != null && ticker.length()>0) {
                        if (ticker.contains("@")) {
                            InformerApp.logMessage("Informer/Dispatcher", "Processing a single message from group: " + senderText);
                            try {
                                InformerApp.logMessage("Informer/Dispatcher", "Extracting sender from " + item.getLink());
                                // Sender can't be null in this case
                                String[] split = item.getLink().split(":", 2);
                                if (split.length == 2) {
                                    item.setDescription(split[0].trim());
                                    item.setLink(split[1].trim());
                                    InformerApp.logMessage("Informer/Dispatcher", "Extracted sender = " + item.getDescription() + ", message = " + item.getLink());
                                    // Adding group name to the sender
                                    item.setDescription(item.getDescription() + " @ " + senderText);
                                    InformerApp.logMessage("Informer/Dispatcher", "Added groupName to sender: " + item.getDescription());
                                }
                            } catch (Exception e) {
                                InformerApp.logMessage("Informer/Dispatcher", "Failed to split text: " + item.getLink());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                InformerApp.logMessage("Informer/Dispatcher", "Failed to getCharSequenceArray(\"android.textLines\"): " + e.toString());
            }

            // The skip is applied only after the rewrites, so a skipped item still refreshed the
            // cache but is not sent.
            if (skipIt) {
                InformerApp.logMessage("Informer/Dispatcher", "Discarding..");
                return;
            } else {
                InformerApp.logMessage("Informer/Dispatcher", "Finished comparing WhatsApp message to mWhatsAppTextLines.");
            }
        }

        // Telegram: strip the last stored message from the text
        if (notifyPackage.equals("org.telegram.messenger")) {
            // Double check to be safe
            if (prefs.getBoolean("telegram_smart_processing_pref_key", false)) {
                // Check if text is present
                if (text!=null) {
                    // Only with the Telegram-style preference on and a main text present. The last
                    // stored text for the same package-and-sender key is looked up. If the new
                    // text starts with it, only the trimmed remainder is sent. For example, stored
                    // "hi" and text "hi\nhow are you" give "how are you".
                    InformerApp.logMessage("Informer/Dispatcher", "----- Trying to extract Telegram message");
                    String key = notifyPackage + " " + item.getDescription();
                    String value = (String) dedupMap.get(key);
                    InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** Last message for " + key + " was: " + value);
                    if (value != null) {
                        // Multiple messages case
                        // If text starts with the last message, keep only the rest of it
                        if (text.startsWith(value)) {
                            InformerApp.logMessage("Informer/Dispatcher", "Text starts with last message: " + text);
                            // text is longer. Clipping
                            String makeSubString = text.substring(value.length());
                            // trim it
                            makeSubString = makeSubString.trim();
                            InformerApp.logMessage("Informer/Dispatcher", "Message after processing: " + makeSubString);
                            item.setLink(makeSubString);
                        } else {
                            InformerApp.logMessage("Informer/Dispatcher", "Text doesn't start with last message..");
                        }
                    }
                }
            }
        }

        // Deduplication logic
        String key = item.getPackageName() + " " + item.getDescription();
        // A repeat of the exact link stored for the same package and sender is dropped silently.
        // Nothing is sent, and no counters, dedupMap entry or lastSender are updated.
        if (dedupMap.containsKey(key) && ((String)dedupMap.get(key)).equals(item.getLink())) {
            InformerApp.logMessage("Informer/Dispatcher", "mDedupMap contains key:" + key + ", value:" + (String)dedupMap.get(key) );
            InformerApp.logMessage("Informer/Dispatcher", "Discarding..");
        } else {

            // Set by the sender or group mute checks below; when true, the method returns before
            // sending or any bookkeeping.
            boolean filtered = false;

            // ** Muting 1:1 group messages **
            //
            // Muting logic:
            //
            // 1. Is it already in the filter?
            // --- 2a. No, Then add
            // --- 2b. Yes, Continue
            // 3. Is sender muted?
            // --- 4a. Yes Mute. Discard.
            // --- 4b. No. continue.
            // 5. Group chat?
            // --- 6a. Yes: extract group name
            // --- 7. Is group muted?
            // --- 8a. Yes: return. Discard message
            // --- 8b. No: return. Send to SmartWatch.

            String tempSender = item.getDescription();
            // Muting logic
            if ((notifyPackage.equals("com.whatsapp") ||
                    notifyPackage.equals("com.viber.voip") ||
                    notifyPackage.equals("com.facebook.orca") ||
                    notifyPackage.equals("com.skype.raider") ||
                    notifyPackage.equals("com.google.android.talk") ||
                    notifyPackage.equals("com.textra") ||
                    notifyPackage.equals("org.telegram.messenger"))) {
                // Each sender of these packages is added to InformerApp.filterSenders the first
                // time it is seen; both branches below add when it is absent. Muting is then read
                // from the preference "filter " + sender, which defaults to false.
                InformerApp.logMessage("Informer/Dispatcher", "Filter check for: " + tempSender);
                if (InformerApp.filterSenders.size() > 0) {
                    // Not empty
                    if (!InformerApp.filterSenders.contains(tempSender)) {
                        // New sender
                        InformerApp.logMessage("Informer/Dispatcher", "Adding new sender: " + tempSender);
                        InformerApp.filterSenders.add(tempSender);
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "Filter already contains " + tempSender);
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "Filter is empty. Adding " + tempSender);
                    InformerApp.filterSenders.add(tempSender);
                }
                // Is it muted?
                if (prefs.getBoolean("filter " + tempSender, false)) {
                    InformerApp.logMessage("Informer/Dispatcher", tempSender + " is muted. Discarding..");
                    filtered = true;
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", tempSender + " is not muted");
                    // Process group chat
                    if (tempSender.contains(" @ ")) {
                        InformerApp.logMessage("Informer/Dispatcher", "Group chat detected: " + tempSender);
                        try {
                            String [] tokens = tempSender.split(" @ ", 2);
                            if (tokens.length == 2) {
                                String groupName=tokens[1];
                                InformerApp.logMessage("Informer/Dispatcher", "Group name extracted: " + groupName);
                                // Check if group is muted
                                if (prefs.getBoolean("filter " + groupName, false)) {
                                    InformerApp.logMessage("Informer/Dispatcher", groupName + " is muted. Discarding..");
                                    filtered = true;
                                } else {
                                    InformerApp.logMessage("Informer/Dispatcher", groupName + " is not muted");
                                }
                            } else {
                                InformerApp.logMessage("Informer/Dispatcher", "Failed to extract group name " + tempSender);
                                // Do nothing and let the original notification come
                            }
                        } catch (Exception e) {
                            InformerApp.logMessage("Informer/Dispatcher", "Failed to split group name sender: " + tempSender + " " + e.toString());
                        }
                    }
                }
            }

            if (filtered) {
                return;
            }

            // Pro only. WearableExtender actions whose title, lowercased, contains the localized
            // reply word or "reply", or contains a fixed non-Latin title, count as reply actions.
            // Each of their remote inputs stores a ProductInfo in InformerApp.replyInputs under
            // the current millisecond time, which also becomes the item's timestamp.
            if (prefs.getBoolean("informer_pro", false)) {
                // Determine if there is a remoteInput for message reply
                InformerApp.logMessage("Informer/Dispatcher", "Processing wearableExtender for " + item.getAppName());
                Notification.WearableExtender mWearableExtender = new Notification.WearableExtender(sbn.getNotification());
                if (mWearableExtender != null) {
                    if (mWearableExtender.getActions().size() > 0) {
                        // Process list of Wearable Actions
                        for (Notification.Action action : mWearableExtender.getActions()) {
                            String actionTitle = action.title.toString();
                            InformerApp.logMessage("Informer/Dispatcher", ".......wearableExtender action title: " + actionTitle);

                            // localized message titles for "Reply"
                            if (actionTitle.toLowerCase().contains(context.getString(R.string.reply_word)) || actionTitle.toLowerCase().contains("reply") || actionTitle.contains("回覆")) {
                                // This is reply action
                                // An action without remote inputs stores nothing
                                RemoteInput[] remoteInputs = action.getRemoteInputs();

                                // A reply action with no remote inputs falls back to an empty
                                // array, so it stores nothing and leaves the timestamp unset.
                                for (RemoteInput msgRemoteInput : remoteInputs != null ? remoteInputs : new RemoteInput[0]) {
                                    final CharSequence label = msgRemoteInput.getLabel();
                                    InformerApp.logMessage("Informer/Dispatcher", ".... Putting reply to remoteInput label: " + label);

                                    // Timestamp is used as the reply key
                                    Long replyKey = (new Date()).getTime();
                                    // Two inputs handled within the same millisecond share a key,
                                    // so the later ProductInfo replaces the earlier one in
                                    // replyInputs.
                                    InformerApp.logMessage("Informer/Dispatcher", "Storing reply action: " + replyKey.toString() + " " + notifyPackage + " " + action.toString());

                                    // Stack of replies
                                    InformerApp.replyInputs.put(replyKey, new ProductInfo(replyKey, notifyPackage, item.getLink(), action));
                                    item.setTimestamp(replyKey);
                                }
                            } else {
                                // This is any other action, e.g. call. Do nothing
                                InformerApp.logMessage("Informer/Dispatcher", "actionTitle is not reply: " + actionTitle);
                            }
                        }
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "........wearableExtender has no actions");
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "........ wearableExtender is null!");
                }
            } else {
                InformerApp.logMessage("Informer/Dispatcher", "Skipping reply possibility check for non-Pro user");
            }


            // User pic from the large icon
            try {
                Bitmap largeIcon = sbn.getNotification().largeIcon;
                if (largeIcon != null) {
                    String fileName = notifyPackage + ".png";
                    String artefactName = "file://" + Uri.parse(context.getFilesDir().toString()) + "/" + fileName;
                    if (item.getDescription().equals(lastSender) && (!notifyPackage.equals("com.android.chrome"))) {
                        log("The same sender: " + lastSender + ". Skipping image update");
                    } else {
                        FileOutputStream fos = context.openFileOutput(fileName, context.MODE_WORLD_READABLE);
                        largeIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        log("User pic updated: " + artefactName);
                    }
                    // For this one package the file is still written, but the item keeps the app
                    // logo set earlier.
                    if (!notifyPackage.equals("com.snapchat.android")) {
                        item.setIconUri(artefactName);
                        log("Setting icon: " + artefactName);
                    } else {
                        log("Leaving default app logo..");
                    }
                } else {
                    log("largeIcon is null.");
                }
            } catch (Exception e) {
                log("Failed to extract user pic. Error: " + e.toString());
            }

            // && binds tighter than ||, so each package is paired with its own test: a camera
            // emoji for one, and a localized whole-string regex for the others.
            if (notifyPackage.equals("com.whatsapp") && item.getLink().contains("📷") ||
                    notifyPackage.equals("com.viber.voip") && item.getLink().matches(context.getString(R.string.viber_incoming_image)) ||
                    notifyPackage.equals("ch.threema.app") && item.getLink().matches(context.getString(R.string.threema_incoming_image)) ||
                    notifyPackage.equals("org.telegram.messenger") && item.getLink().matches(context.getString(R.string.telegram_incoming_image)) ||
                    notifyPackage.equals("com.facebook.orca") && item.getLink().matches(context.getString(R.string.fbmessenger_incoming_image))) {
                // It's an image
                InformerApp.logMessage("Informer/Dispatcher", "Incoming image detected!");
                // The camera emoji is prefixed only if absent, so the watch always shows it for
                // images without doubling it.
                if (!item.getLink().contains("📷")) {
                    item.setLink("📷 " + item.getLink());
                }
                // Pro items go through fireWithRecentImage, which holds this thread for about 10
                // seconds before sending. Non-Pro items are sent at once with an upsell line.
                if (prefs.getBoolean("informer_pro", false)) {
                    // Wait for the image to be saved, then attach it
                    fireWithRecentImage(item);
                } else {
                    // Skip image processing for non Pro users
                    InformerApp.logMessage("Informer/Dispatcher", "Skipping image processing for non-Pro user..");
                    item.setLink(item.getLink() + "\n\n" + context.getString(R.string.image_for_pro));
                    log("FIRE!");
                    sender.onNotificationAdded(item);
                }
            }else{
                log("FIRE!");
                // Non-image items are sent immediately. Only after that can the ad logic below
                // hold the thread for 15 seconds, so the ad never delays the item itself.
                sender.onNotificationAdded(item);
                // Make sure adsfree users never see ads
                Boolean showAd = false;
                // Show Ad
                // 1. Only for non-Pro, non-adsfree users
                // 2. Once a day
                // 3. Only on API above 18
                // 4. Only after more than 200 events
                // 5. Only between 12:00 and 18:00
                // 6. Only if the screen is off after 15 seconds
                if (prefs.getBoolean("adsfree", false)) {
                    InformerApp.logMessage("Informer/Dispatcher", "Skipping full screen Ad for a ADSFREE user.." );
                } else {
                    if (prefs.getBoolean("informer_pro", false)) {
                        InformerApp.logMessage("Informer/Dispatcher", "Skipping full screen Ad for a Pro user.." );
                    } else {
                        // A full-screen ad is considered only when SDK_INT is above 18, the stored
                        // TotalEvents is over 200, and adLastStamp differs from today's day of
                        // month. The local hour must also be in [12, 18). For example, 17:59
                        // qualifies and 18:00 does not. The stored count read here does not yet
                        // include this event.
                        if (Build.VERSION.SDK_INT > 18) {
                            final Calendar c = Calendar.getInstance();
                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                            int mDay = c.get(Calendar.DAY_OF_MONTH);

                            int totalEvents = prefs.getInt("TotalEvents", 0);
                            InformerApp.logMessage("Informer/Dispatcher", "TotalEvents = " + Integer.toString(totalEvents));
                            if (totalEvents > 200) {
                                int lastStamp = prefs.getInt("adLastStamp", 0);
                                if (lastStamp != mDay) {
                                    // Display Ad if time is between 12:00 and 18:00
                                    if (mHour>=12 && mHour < 18) {
                                        showAd = true;
                                    }
                                } else {
                                    InformerApp.logMessage("Informer/Dispatcher", "Fullscreen Ad has already been shown today. Skipping..");
                                }
                            } else {
                                InformerApp.logMessage("Informer/Dispatcher", "Skipping full screen Ad for total events " + Integer.toString(totalEvents));
                            }

                            // After a 15-second wait, the ad is sent and the preferences activity
                            // opened only if the screen is off. adLastStamp is recorded only in
                            // that case, so a screen-on skip leaves later events free to retry the
                            // same day.
                            if (showAd) {
                                // Skip the ad while the screen is on
                                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                                // Pick a random Ad out of them
                                int index = new Random().nextInt(premiumOptions.length);

                                // compose InformerItem
                                InformerItem item2 = new InformerItem();
                                // The promotional item reuses the normal sink path, with this
                                // app's package and logo and a random entry from premiumOptions as
                                // text.
                                item2.setDescription(context.getString(R.string.premium_options_title));
                                item2.setPackageName("com.dranodex.informer");
                                item2.setAppName("Informer Pro");
                                item2.setIconUri(ExtensionUtils.getUriString(context, R.drawable.ilogo));
                                item2.setLink(premiumOptions[index]);

                                try {
                                    Thread.sleep(15000);
                                    // postpone sending Full screen notification if phone screen is on at the moment
                                    if (!powerManager.isScreenOn()) {
                                        sender.onNotificationAdded(item2);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putInt("adLastStamp", mDay);
                                        editor.commit();

                                        Intent intent = new Intent(context, InformerPreferenceActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK is required because the activity
                                        // is started from a non-activity context.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("goal", "premium");
                                        context.startActivity(intent);
                                        InformerApp.logMessage("Informer/Dispatcher", "Fullscreen Ad has been shown");
                                        tracker.setScreenName(screenName);
                                        tracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("EventDispatcher").setAction("Fullscreen Ad shown").build());
                                    } else {
                                        InformerApp.logMessage("Informer/Dispatcher", "Phone screen is on. Skipping ad..");
                                    }
                                } catch (final InterruptedException e) { Thread.currentThread().interrupt(); }
                            }
                        }
                    }
                }
            }

            // Bookkeeping runs for every item that passed the duplicate and mute checks, whichever
            // send path it took, including image items.
            lastPackage = item.getPackageName();
            lastSender = item.getDescription();

            String text2Store = item.getLink();
            if (notifyPackage.equals("org.telegram.messenger")) {
                // DEBUG
                InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** Saving mLastText..");
                // For this package, when prefix stripping changed the message, the raw main text
                // is stored instead of the sent link. The next post then still starts with the
                // stored value and can be stripped again.
                if (text != null) {
                    // Save the original text as lastText when the message was modified
                    if (!text.equals(text2Store)) {
                        InformerApp.logMessage("Informer/Dispatcher", "-------- Telegram text has been modified. Saving original text as mLastText: " + text);
                        lastText = text;
                    } else {
                        InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** text equals message");
                        InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** Saving mLastText as message: " + text2Store);
                        lastText = text2Store;
                    }
                } else {
                    InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** text is null");
                    InformerApp.logMessage("Informer/Dispatcher", "*** Debugging Telegram *** Saving mLastText as message: " + text2Store);
                    lastText = text2Store;
                }
            } else {
                lastText = text2Store;
            }

            // Every other package records its last text for the duplicate check. Items from the
            // one excluded package are never treated as repeats.
            if (!notifyPackage.equals("net.dinglisch.android.taskerm")) {
                dedupMap.put(lastPackage + " " + lastSender, lastText);
            }

            // Analytics logic tracking events

            totalEvents++;
            // The running total is persisted on every accepted item. Analytics is sent only when
            // it lands exactly on a milestone.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TotalEvents", totalEvents);
            editor.commit();
            switch (totalEvents){
                case 1:
                    reportTotalEvents();
                    break;
                case 10:
                    reportTotalEvents();
                    break;
                case 100:
                    reportTotalEvents();
                    break;
                case 1000:
                    reportTotalEvents();
                    break;
                case 10000:
                    reportTotalEvents();
                    break;
            }

            // Per-package counter stored under "<package>_counter", written through the same
            // editor. The first use sends a "Source used" event; later decade milestones call
            // reportSourceCount.
            String counterKey = lastPackage+"_counter";
            int i = prefs.getInt(counterKey, 0);
            i++;
            editor.putInt(counterKey, i);
            editor.commit();

            switch (i) {
                case 1:
                    tracker.setScreenName(screenName);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EventDispatcher").setAction("Source used").setLabel(item.getAppName()).build());
                    break;
                case 10:
                    reportSourceCount(i, item.getAppName());
                    break;
                case 100:
                    reportSourceCount(i, item.getAppName());
                    break;
                case 1000:
                    reportSourceCount(i, item.getAppName());
                    break;
                case 10000:
                    reportSourceCount(i, item.getAppName());
                    break;
                case 100000:
                    reportSourceCount(i, item.getAppName());
                    break;
                case 1000000:
                    reportSourceCount(i, item.getAppName());
                    break;
            }

        }
    }

    /**
     * Builds a removal item carrying only the package and app name, resolved the same way as when
     * posting. For known apps that is the localized string; otherwise it is the installed label.
     * An uninstalled package leaves the app name unset.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onNotificationRemoved(StatusBarNotification sbn) {
        final InformerItem item = new InformerItem();
        String pkg = sbn.getPackageName();
        item.setPackageName(pkg);

        // Get localized application name of the known app
        Map<String, KeyValuePair> sourceDetailsMap = InformerApp.buildKnownApps();
        KeyValuePair knownApp = sourceDetailsMap.get(pkg);
        // A package missing from the known list gives id 0, as does a known entry whose string
        // resource does not exist; both fall back to the installed label.
        int id = knownApp == null ? 0 : context.getResources().getIdentifier(knownApp.key, "string", context.getPackageName());
        if (id > 0) {
            item.setAppName(context.getString(id));
        } else {
            InformerApp.logMessage("Informer/Dispatcher", "Can't find localized AppName while removing from " + pkg);
            // A private source's events carry its label, as when they were posted
            try {
                item.setAppName(context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkg, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Only the package and app name are passed, so the sink must match removals on those
        // fields rather than on id or tag.
        sender.onNotificationRemoved(item);
    }
}
