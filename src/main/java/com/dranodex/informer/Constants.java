/*
 * Holds the SharedPreferences keys shared by the preference screens, click listeners and reply
 * editor.
 */
package com.dranodex.informer;

public final class Constants {

    public static final String PREF_ADSFREE = "adsfree";
    public static final String PREF_INFORMER_PRO = "informer_pro";
    public static final String PREF_MEDIA_VIEWER = "preference_media_viewer";
    public static final String PREF_NIGHT_MODE = "preference_night_mode";
    /**
     * Used as a prefix: phrase keys are this value, an underscore and a 1-based index, such as
     * reply_phrase_pref_1.
     */
    public static final String PREF_REPLY_PHRASE = "reply_phrase_pref";           
    public static final String PREF_TOTAL_EVENTS = "TotalEvents";

}
