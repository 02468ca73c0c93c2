/*
 * Holds process-wide static state shared by the app's components, plus a few static helpers. The
 * static fields act as a common store: ImageLocationProvider reads imageLocation, the calling
 * number passes through a setter and a getter, and logMessage appends to logBuffer. The helpers
 * ask the PackageManager about installed packages, test membership in a fixed set of device
 * addresses, and build a lookup from package names to KeyValuePair entries. Each helper builds its
 * map or string afresh on every call, so nothing is cached between calls, and the static fields
 * last only as long as the process.
 */
package com.dranodex.informer;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InformerApp extends Application {
	/**
	 * Each call asks the GoogleAnalytics singleton for a new Tracker configured from the
	 * R.xml.analytics resource. The method is synchronized on the application instance, so
	 * concurrent callers take turns.
	 */
	public synchronized Tracker getTracker() {
	    return GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
	}
	
	/**
	 * Rolling text log kept by logMessage. Each entry is prefixed with a newline, so a non-empty
	 * buffer starts with one, and the buffer is trimmed from the front once it passes 25000
	 * characters.
	 */
	public static String logBuffer = "";

	/**
	 * Raw lists with no element type, so readers must cast whatever they take out.
	 */
	public static ArrayList privateSources = new ArrayList();
	public static ArrayList filterSenders = new ArrayList();

	/**
	 * Boxed Long, so it is null until assigned, and unboxing it before then throws
	 * NullPointerException.
	 */
	static Long timestampToReply;
	/**
	 * ImageLocationProvider.query serves this value to other apps as its location column.
	 */
	public static String imageLocation;
	/**
	 * Starts as an empty string, while imageLocation starts as null, so callers comparing the two must
	 * handle both.
	 */
	private static String lastCallingNumber = "";
	/**
	 * Null until a listener service is stored here, so readers must check before use.
	 */
	public static NotificationListenerService listenerService = null;

	/**
	 * Starts up to date for every new process.
	 */
	public static boolean mediaViewerUpToDate = true;

	/**
	 * Raw map like the lists above, shared across the process without locking.
	 */
	static Map replyInputs = new HashMap();
	
	/**
	 * Stores whatever it is given, null included, so getLastCallingNumber can return null after a
	 * null is passed even though the field starts empty.
	 */
	public static void setLastCallingNumber(String s) {
		lastCallingNumber = s;
	}
	public static String getLastCallingNumber() {
		return InformerApp.lastCallingNumber;
	}
	
	/**
	 * Builds a report that starts with "Packages:" and then lists one package name per line, taken
	 * from getInstalledApplications with no flags. With no packages the result is just
	 * "Packages:". Any exception while listing or appending makes the method return null instead,
	 * so callers must check for null.
	 */
	protected static String listInstalledPackages(Context context) {
		PackageManager pm = context.getPackageManager();
		List packages;
	    StringBuilder packagesString = new StringBuilder("Packages:");
	    try {
	    	packages = pm.getInstalledApplications(0);
	    	Iterator itr = packages.iterator();
	    	while (itr.hasNext()) {
	    		ApplicationInfo ai=(ApplicationInfo) itr.next();
	    		packagesString.append("\n").append(ai.packageName.toString());
	    	};
	    } catch (Exception e) {
	    	return null;
	    }
	    return packagesString.toString();
	}

	/**
	 * Appends one line of the form "HH:mm:ss tag message" to logBuffer and also sends the message
	 * to logcat under the tag. The time uses the default time zone and carries no date, so entries
	 * from different days cannot be told apart.
	 */
	public static void logMessage(String tag, String message) {
		// Log buffer with timestamps
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());
		String logMessage = date + " " + tag + " " + message;
		logBuffer = logBuffer + "\n" + logMessage;
		Log.d(tag, message);

		// Trimming happens once, after the append: dropping the first 20000 characters takes a
		// 25050-character buffer down to 5050. The cut ignores line boundaries, so the first kept
		// line is usually partial. A single very long message can leave the buffer above 25000
		// until a later call trims it again.
		if (logBuffer.length() > 25000) {
			logBuffer = logBuffer.substring(20000);
		}
	}	
	
	/**
	 * Returns true only for an exact, case-sensitive match against six fixed colon-separated hex
	 * addresses written in upper case. Lower-case or differently formatted input returns false,
	 * and so does null, because HashMap allows a lookup with a null key. The method never reads
	 * the map's values, and it rebuilds the map on each call.
	 */
	protected synchronized static boolean isKnownDevice(String address) {
		Map knownDeviceMap = new HashMap();
		knownDeviceMap.put("A0:91:69:94:53:8F", "Jonas Weber");
		knownDeviceMap.put("E0:63:E5:F9:E0:50", "My Xperia ZR");
		knownDeviceMap.put("50:56:63:9F:E4:57", "MyHTC");
		knownDeviceMap.put("BC:F5:AC:36:16:4E", "Orlov");
		knownDeviceMap.put("5E:96:46:65:92:34", "Sokolov");
		knownDeviceMap.put("78:9E:D0:E3:05:AF", "Volkov");
		return knownDeviceMap.containsKey(address);
	}
	
	/**
	 * Reports whether the PackageManager knows the package: getPackageInfo either returns, giving
	 * true, or throws NameNotFoundException, giving false. The GET_ACTIVITIES flag only widens the
	 * returned info, which is discarded, and any other exception passes up to the caller.
	 */
	protected static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns a new HashMap from package name to a KeyValuePair. The pair's first string is an
	 * "appname_" key and its second is the short id that follows that prefix; for example,
	 * com.android.email maps to ("appname_email", "email"). Lookups must use the exact package
	 * name, and an unlisted package gives null. Each call returns a fresh map, so callers may
	 * change it without affecting later results.
	 */
	synchronized static Map buildKnownApps() {
		// App mapping table: package name to app name entry
		Map knownApps = new HashMap();
		knownApps.put("com.whatsapp", new KeyValuePair("appname_whatsapp", "whatsapp"));
		knownApps.put("com.viber.voip", new KeyValuePair("appname_viber", "viber"));
		knownApps.put("kik.android", new KeyValuePair("appname_kik", "kik"));
		knownApps.put("com.yahoo.mobile.client.android.mail", new KeyValuePair("appname_yahoo", "yahoo"));
		knownApps.put("com.facebook.orca", new KeyValuePair("appname_fbmessenger", "fbmessenger"));
		knownApps.put("com.facebook.katana", new KeyValuePair("appname_facebook", "facebook"));
		knownApps.put("com.skype.raider", new KeyValuePair("appname_skype", "skype"));
		knownApps.put("com.google.android.talk", new KeyValuePair("appname_hangouts", "hangouts"));
		knownApps.put("com.linkedin.android", new KeyValuePair("appname_linkedin", "linkedin"));
		knownApps.put("com.google.android.apps.plus", new KeyValuePair("appname_googleplus", "googleplus"));
		knownApps.put("org.telegram.messenger", new KeyValuePair("appname_telegram", "telegram"));
		knownApps.put("com.vkontakte.android", new KeyValuePair("appname_vkontakte", "vkontakte"));
		knownApps.put("com.tencent.mm", new KeyValuePair("appname_wechat", "wechat"));
		knownApps.put("jp.naver.line.android", new KeyValuePair("appname_line", "line"));
		knownApps.put("com.perm.kate", new KeyValuePair("appname_kate", "kate"));
		// Some variant package names share one pair, so they resolve to the same id; here four
		// related package names map to one pair.
		knownApps.put("com.perm.kate_new_2", new KeyValuePair("appname_kate", "kate"));
		knownApps.put("com.perm.kate_new_3", new KeyValuePair("appname_kate", "kate"));
		knownApps.put("com.perm.kate.pro", new KeyValuePair("appname_kate", "kate"));
		knownApps.put("com.twitter.android", new KeyValuePair("appname_twitter", "twitter"));
		knownApps.put("com.bbm", new KeyValuePair("appname_bbm", "bbm"));
		knownApps.put("com.snapchat.android", new KeyValuePair("appname_snapchat", "snapchat"));
		knownApps.put("com.google.android.gm", new KeyValuePair("appname_gmail", "gmail"));
		knownApps.put("com.google.android.apps.inbox", new KeyValuePair("appname_googleinbox", "googleinbox"));
		knownApps.put("com.supercell.clashofclans", new KeyValuePair("appname_clashofclans", "clashofclans"));
		knownApps.put("com.supercell.boombeach", new KeyValuePair("appname_boombeach", "boombeach"));
		knownApps.put("com.kakao.talk", new KeyValuePair("appname_kakaotalk", "kakaotalk"));
		knownApps.put("ru.yandex.mail", new KeyValuePair("appname_yandexmail", "yandexmail"));
		knownApps.put("com.google.android.apps.messaging", new KeyValuePair("appname_googlemessenger", "googlemessenger"));
		knownApps.put("ch.threema.app", new KeyValuePair("appname_threema", "threema"));
		knownApps.put("com.tourbar", new KeyValuePair("appname_tourbar", "tourbar"));
		knownApps.put("com.Slack", new KeyValuePair("appname_slack", "slack"));
		knownApps.put("ru.mail.mailapp", new KeyValuePair("appname_mailru", "mailru"));
		knownApps.put("com.instagram.android", new KeyValuePair("appname_instagram", "instagram"));
		knownApps.put("com.pushbullet.android", new KeyValuePair("appname_pushbullet", "pushbullet"));
		knownApps.put("ru.ok.android", new KeyValuePair("appname_odnoklassniki", "odnoklassniki"));
		knownApps.put("com.google.android.googlequicksearchbox", new KeyValuePair("appname_googlenow", "googlenow"));
		knownApps.put("com.path", new KeyValuePair("appname_path", "path"));
		// Five email package names share the "email" pair, so any of them resolves to the same id.
		knownApps.put("com.android.email", new KeyValuePair("appname_email", "email"));
		knownApps.put("com.google.android.email", new KeyValuePair("appname_email", "email"));
		knownApps.put("com.lge.email", new KeyValuePair("appname_email", "email"));
		knownApps.put("com.htc.android.mail", new KeyValuePair("appname_email", "email"));
		knownApps.put("com.samsung.android.email.ui", new KeyValuePair("appname_email", "email"));
		knownApps.put("com.android.systemui", new KeyValuePair("appname_systemui", "systemui"));
		knownApps.put("com.facebook.lite", new KeyValuePair("appname_facebooklite", "facebooklite"));
		knownApps.put("com.microsoft.office.outlook", new KeyValuePair("appname_outlook", "outlook"));
		knownApps.put("com.google.android.calendar", new KeyValuePair("appname_googlecalendar", "googlecalendar"));
		knownApps.put("com.android.calendar", new KeyValuePair("appname_androidcalendar", "androidcalendar"));
		knownApps.put("pl.gadugadu", new KeyValuePair("appname_gadu", "gadu"));
		knownApps.put("com.redrobot.tanks", new KeyValuePair("appname_friendlyfire", "friendlyfire"));
		// Five vendor messaging packages from here on all map to the "sms" pair and so resolve to
		// one id.
		knownApps.put("com.sonyericsson.conversations", new KeyValuePair("appname_sms", "sms")); // Sony Messaging
		knownApps.put("com.android.mms", new KeyValuePair("appname_sms", "sms")); // Android SMS
		knownApps.put("com.htc.sense.mms", new KeyValuePair("appname_sms", "sms")); // HTC Sense Messaging
		knownApps.put("com.asus.message", new KeyValuePair("appname_sms", "sms")); // Asus Zenfone
		knownApps.put("com.lenovo.ideafriend", new KeyValuePair("appname_sms", "sms")); // Lenovo Smarttouch	
		knownApps.put("com.cloudmagic.mail", new KeyValuePair("appname_cloudmagic", "cloudmagic"));
		knownApps.put("com.icq.mobile.client", new KeyValuePair("appname_icq", "icq"));
		knownApps.put("com.google.android.apps.fitness", new KeyValuePair("appname_googlefit", "googlefit"));
		knownApps.put("de.example.rssreader", new KeyValuePair("appname_rssreader", "rssreader"));
		knownApps.put("com.google.android.keep",  new KeyValuePair("appname_googlekeep", "googlekeep"));
		knownApps.put("com.google.android.apps.photos",  new KeyValuePair("appname_googlephotos", "googlephotos"));
		knownApps.put("com.bsb.hike",  new KeyValuePair("appname_hike", "hike")); // Hike Messaging App
		knownApps.put("com.trello",  new KeyValuePair("appname_trello", "trello")); // Trello Project tracker
		knownApps.put("com.textra",  new KeyValuePair("appname_textra", "textra")); // Textra
		knownApps.put("com.evernote",  new KeyValuePair("appname_evernote", "evernote")); // Evernote
		knownApps.put("com.p1.chompsms",  new KeyValuePair("appname_chompsms", "chompsms")); // Chomp Text Messaging App
		knownApps.put("com.jb.gosms",  new KeyValuePair("appname_gosms", "gosms")); // GoSMS Pro
		knownApps.put("org.kman.AquaMail",  new KeyValuePair("appname_aquamail", "aquamail")); // AquaMail Email
		knownApps.put("com.google.android.youtube",  new KeyValuePair("appname_youtube", "youtube")); // Youtube
		knownApps.put("com.fsck.k9",  new KeyValuePair("appname_k9", "k9")); // k9 Mail
		knownApps.put("com.trtf.blue",  new KeyValuePair("appname_typemail", "typemail")); // TypeMail
		knownApps.put("com.android.chrome",  new KeyValuePair("appname_chrome", "chrome")); // Chrome
		knownApps.put("com.foursquare.robin",  new KeyValuePair("appname_swarm", "swarm")); // Swarm
		knownApps.put("com.creativetrends.folio.app",  new KeyValuePair("appname_folio", "folio")); // Folio for Facebook
		knownApps.put("com.dranodex.checklist",  new KeyValuePair("appname_checklist", "checklist")); // Smart Checklist
		knownApps.put("com.dranodex.workout",  new KeyValuePair("appname_workout", "workout")); // My Workout
		knownApps.put("com.mobilefootie.wc2010",  new KeyValuePair("appname_fotmob", "fotmob")); // Fotmob
		knownApps.put("com.livescore",  new KeyValuePair("appname_livescore", "livescore")); // Livescore
		knownApps.put("com.eurosport",  new KeyValuePair("appname_eurosport", "eurosport")); // Eurosport
		knownApps.put("de.motain.iliga",  new KeyValuePair("appname_onefootball", "onefootball")); // One footbal
		knownApps.put("com.my.mail",  new KeyValuePair("appname_mymail", "mymail")); // Mymail
		knownApps.put("com.ebay.mobile",  new KeyValuePair("appname_ebay", "ebay")); // EBay
		knownApps.put("com.valvesoftware.android.steam.community",  new KeyValuePair("appname_steam", "steam")); // Steam
		knownApps.put("com.scee.psxandroid",  new KeyValuePair("appname_playstation", "playstation")); // Playstation App
		knownApps.put("org.thoughtcrime.securesms",  new KeyValuePair("appname_signal", "signal")); // Signal App
		knownApps.put("com.android.server.telecom",  new KeyValuePair("appname_telecom", "telecom")); // Telecom
		knownApps.put("com.supercell.clashroyale",  new KeyValuePair("appname_clash_royale", "clash_royale")); // Clash Royale (Supercell)
		knownApps.put("com.fjsoft.myphoneexplorer.client",  new KeyValuePair("appname_myphoneexplorer", "myphoneexplorer")); // MyPhoneExplorer
		knownApps.put("com.bzzzapp",  new KeyValuePair("appname_bzzzapp", "bzzzapp")); // Bzzz App
		knownApps.put("com.luitech.remindit",  new KeyValuePair("appname_remindit", "remindit")); // Remind it App
		knownApps.put("com.quoord.tapatalkpro.activity",  new KeyValuePair("appname_tapatalk", "tapatalk")); // Tapatalk
		knownApps.put("com.disa",  new KeyValuePair("appname_disa", "disa")); // Disa
		knownApps.put("com.tozelabs.tvshowtime",  new KeyValuePair("appname_tvshowtime", "tvshowtime")); // TvShowTime
		// The app's own package is listed too, so a lookup of com.dranodex.informer also resolves.
		knownApps.put("com.dranodex.informer",  new KeyValuePair("appname_informer", "informer")); // Informer
		knownApps.put("com.nianticlabs.pokemongo",  new KeyValuePair("appname_pokemongo", "pokemongo")); // Pokemon Go
		knownApps.put("com.nianticproject.ingress",  new KeyValuePair("appname_ingress", "ingress")); // Ingress
		knownApps.put("com.hcg.cok.gp",  new KeyValuePair("appname_clashofkings", "clashofkings")); // Clash of Kings
		knownApps.put("com.epicwaronline.ms",  new KeyValuePair("appname_mobilestrike", "mobilestrike")); // Mobile Strike
		knownApps.put("com.igg.castleclash",  new KeyValuePair("appname_castleclash", "castleclash")); // Castle Clash
		knownApps.put("com.google.android.apps.fireball",  new KeyValuePair("appname_allo", "allo")); // Google Allo
		knownApps.put("com.google.android.apps.social.spaces",  new KeyValuePair("appname_spaces", "spaces")); // Google Spaces
		knownApps.put("com.google.android.apps.tachyon",  new KeyValuePair("appname_duo", "duo")); // Google Duo
		knownApps.put("me.bluemail.mail",  new KeyValuePair("appname_bluemail", "bluemail")); //BlueMail
		knownApps.put("com.medium.reader",  new KeyValuePair("appname_medium", "medium")); //Medium
		knownApps.put("zombie.survival.craft.z",  new KeyValuePair("appname_lastday", "lastday")); //Last Day On Earth
		knownApps.put("com.dranodex.reply",  new KeyValuePair("appname_rocketreply", "rocketreply")); // Rocketreply
		knownApps.put("com.alibaba.aliexpresshd",  new KeyValuePair("appname_aliexpress", "aliexpress")); // Ali Express
		// To add an app, add one more put with a new or shared pair. A package name put twice
		// replaces the earlier entry without warning, because put overwrites.
		knownApps.put("com.amazon.mShop.android.shopping",  new KeyValuePair("appname_amazon", "amazon")); // Amazon
				
		return knownApps;
	}


}
