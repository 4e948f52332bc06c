/*
 * Holds process-wide static configuration: preference key names, groups of sort-setting keys,
 * numeric defaults, and getters for broadcast action strings and the preferences file name. Each
 * getter picks between two string families by isPaid. A static boolean starts false, so until
 * isPaid is set every getter returns the lite variant. The cache map and cachedKeys array are
 * shared mutable statics with no synchronisation here.
 */
package com.quarovex.app;

import java.util.HashMap;

public class Constants {

	/**
	 * Preference keys. These are public static but not final, so any code can reassign them at
	 * runtime and every reader then sees the new name.
	 */
	public  static String sidebarPosKey = "key_pref_sidebar_pos";
	public  static String sidebarLastKey = "key_pref_sidebar_last";
	public  static String sensorSensKey = "key_pref_sensor_sens";
	public  static String encodingKey = "key_pref_encoding";
	public  static String audiofocusNumKey = "key_pref_audiofocus_num";
	public  static String orientationNumKey = "key_pref_orientation_num";
	public  static String orientationLockKey = "key_pref_orientation_lock_chb";
	public  static String hudKey = "pref_key_hud";
	public  static String notificationMainTextColorKey = "preference_key_notification_main_text_color";
	public  static String notificationSecondTextColorKey = "preference_key_notification_second_text_color";
	public  static String vibrationTimerKey = "preference_key_vibration_timer";
	public  static String languageNumKey = "key_pref_language_num";
	public  static String useVisFixKey = "preference_key_use_vis_fix";
	public  static String skinPkgKey = "preference_key_skin_pkg";
	public  static String transformationsKey = "TransformationsSP";
	public  static String effectKey = "effectSP";
	public  static String speedKey = "speedSP";
	public  static String bgKey = "bgSP";
	public  static String reflectionsKey = "reflectionsSP";
	public  static String reduceKey = "reduceSP";

	/**
	 * Chooses between the two name families in every getter below; false until assigned.
	 */
	public static boolean isPaid;

	public static String[] cachedKeys;
	/**
	 * A sender and a receiver only match if both built the action string with the same isPaid
	 * value.
	 */
	public static String getUpdateAction() {
		return isPaid ? "com.as.quarovex.broadcastreceiverUIupdate" : "com.as.quarovex.lite.broadcastreceiverUIupdate";
	}
	public static String getCommandAction() {
		return isPaid ? "com.as.quarovex.CommandBroadcastReceiver" : "com.as.quarovex.lite.CommandBroadcastReceiver";
	}
	/**
	 * Name of the SharedPreferences file; CharsetHelper reads encodingKey from this file.
	 */
	public static String getPreferencesName() {
		return isPaid ? "com.as.quarovex_preferences" : "com.as.quarovex.lite_preferences";
	}

	public static String getDataToUiAction() {
		return isPaid ? "com.as.quarovex.action.send_data_to_ui" : "com.as.quarovex.lite.action.send_data_to_ui";
	}

	public static String getCoverToUiAction() {
		return isPaid ? "com.as.quarovex.action.send_cover_to_ui" : "com.as.quarovex.lite.action.send_cover_to_ui";
	}

	public static String getDataToWidgetAction() {
		return isPaid ? "com.as.quarovex.action.send_data_to_widget" : "com.as.quarovex.lite.action.send_data_to_widget";
	}

	public static String getWidgetUpdateAction() {
		return isPaid ? "com.as.quarovex.widgets.APPWIDGET_UPDATE" : "com.as.quarovex.lite.widgets.APPWIDGET_UPDATE";
	}

	public static String getCoverToWidgetAction() {
		return isPaid ? "com.as.quarovex.action.send_cover_to_widget" : "com.as.quarovex.lite.action.send_cover_to_widget";
	}

	public static String getPlayerCommandAction() {
		return isPaid ? "com.as.quarovex.player.serviceplayercommand" : "com.as.quarovex.lite.player.serviceplayercommand";
	}

	public static String getPlayerThreadAction() {
		return isPaid ? "com.as.quarovex.player.servicethread" : "com.as.quarovex.lite.player.servicethread";
	}
	
	/**
	 * Returns exactly the same strings as getWidgetUpdateAction for both values of isPaid.
	 */
	public static String getWidgetUpdateBroadcastAction() {
	    return isPaid ? "com.as.quarovex.widgets.APPWIDGET_UPDATE" : "com.as.quarovex.lite.widgets.APPWIDGET_UPDATE";
	}
	
	/**
	 * final fixes only the array reference; the elements can still be replaced.
	 */
	public static final String[] ratingLabels = {"1 Star", "2 Stars", "3 Stars"};

    /**
     * Every sort-key group below has four entries in the same order: order position, order,
     * sort-by position, sort-by.
     */
    public static final String[] queueSortKeys = new String[]
            {"queue_sort_order_position","queue_sort_order","queue_sort_by_position","queue_sort_by"};

    public static final String[] audiolibSearchSortKeys = new String[]
            {"audiolib_search_sort_order_position","audiolib_search_sort_order","audiolib_search_sort_by_position","audiolib_search_sort_by"};

    public static final String[] audiolibSortKeys = new String[]
            {"audiolib_sort_order_position","audiolib_sort_order","audiolib_sort_by_position","audiolib_sort_by"};

    /**
     * In the genre, artist, album and playlist groups, the sort-by keys carry an audiolib_ prefix
     * that the order keys lack, so a group's names can't be built from one stem.
     */
    public static final String[] genresSortKeys = new String[]
            {"genres_sort_order_position","genres_sort_order","audiolib_genres_sort_by_position","audiolib_genres_sort_by"};

    public static final String[] artistsSortKeys = new String[]
            {"artists_sort_order_position","artists_sort_order","audiolib_artists_sort_by_position","audiolib_artists_sort_by"};

    public static final String[] albumsSortKeys = new String[]
            {"albums_sort_order_position","albums_sort_order","audiolib_albums_sort_by_position","audiolib_albums_sort_by"};

    public static final String[] playlistSortKeys = new String[]
            {"playlist_sort_order_position","playlist_sort_order","audiolib_playlist_sort_by_position","audiolib_playlist_sort_by"};

    public static final String[] insideArtistSortKeys = new String[]
            {"inside_artist_sort_order_position","inside_artist_sort_order","inside_artist_sort_by_position","inside_artist_sort_by"};

    public static final String[] insideAlbumSortKeys = new String[]
            {"inside_album_sort_order_position","inside_album_sort_order","inside_album_sort_by_position","inside_album_sort_by"};

    public static final String[] insideGenreSortKeys = new String[]
            {"inside_genre_sort_order_position","inside_genre_sort_order","inside_genre_sort_by_position","inside_genre_sort_by"};

    public static final String[] insidePlaylistSortKeys = new String[]
            {"inside_playlist_sort_order_position","inside_playlist_sort_order","inside_playlist_sort_by_position","inside_playlist_sort_by"};

    public static final String[] insideFolderSortKeys = new String[]
            {"inside_folder_sort_order_position","inside_folder_sort_order","inside_folder_sort_by_position","inside_folder_sort_by"};

    /**
     * Default numeric settings; like the keys above, they are mutable statics.
     */
    public static int defaultSpacing = 9;

    public static int defaultSensitivity = 50;

    public static int defaultOpacity = 50;

    public static int defaultStep = 10;

    public static int defaultTextSize = 18;

    /**
     * Raw, untyped HashMap shared by the whole process, so readers must cast what they get.
     */
    public static HashMap cache = new HashMap();
}
