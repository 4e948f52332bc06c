/*
 * Draws a music player's state onto home screen widgets with RemoteViews and wires the widget
 * buttons to the player service. Player state arrives as intent extras. It is either broadcast by
 * the app or rebuilt from MediaPreferenceCache by createStateIntent. updateAllWidgets then runs
 * updateWidget for every widget of the concrete subclass, applying appearance preferences stored
 * per widget id. Cover art changes and progress ticks use partial updates that touch only the
 * cover or the time views. Play state, position, duration and send time sit in static fields that
 * updateWidget writes and updateProgress reads, once a second through ProgressTicker while
 * playing.
 */
package com.as.quarovex.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.player.CoverArtLoader;
import com.quarovex.player.ServicePlayer;
import com.quarovex.preference.MediaPreferenceCache;

@SuppressWarnings("unused")
public abstract class BaseWidget extends AppWidgetProvider {

    /**
     * Extra keys shared by createStateIntent, which copies each value out of MediaPreferenceCache
     * under the same string, and updateWidget, which reads them back from the intent.
     */
    private static final String KEY_NEXT_TRACK = "com.as.quarovex.next_track";
    private static final String KEY_TITLE = "com.as.quarovex.title";
    private static final String KEY_ARTIST = "com.as.quarovex.artist";
    private static final String KEY_ALBUM_NAME = "com.as.quarovex.album_name";
    private static final String KEY_ALBUM_IMAGE = "com.as.quarovex.album_image";
    private static final String KEY_DURATION = "com.as.quarovex.duration";
    private static final String KEY_DATA = "com.as.quarovex.data";
    private static final String KEY_TURN_ID = "com.as.quarovex.turn_id";
    private static final String KEY_POSITION = "com.as.quarovex.position";
    private static final String KEY_PLAYLIST_SIZE = "com.as.quarovex.playlist_size";
    private static final String KEY_ROWID = "com.as.quarovex.rowid";
    private static final String KEY_IS_PLAYING = "com.as.quarovex.is_playing";
    private static final String KEY_REPEAT = "com.as.quarovex.repeat";
    private static final String KEY_CURRENT_PLAYLIST_NAME = "com.as.quarovex.current_playlist_name";
    private static final String KEY_CURRENT_PLAYLIST_ID = "com.as.quarovex.current_playlist_id";
    private static final String KEY_TIME_SENT = "com.as.quarovex.time_od_sending";
    private static final String KEY_CURRENT_TIME = "com.as.quarovex.current_time";
    private static final String KEY_STANDOUTY_ENABLE = "com.as.quarovex.standout_enable";

    /**
     * Extra key that carries the numeric command in every intent sent to ServicePlayer, both from
     * the widget buttons and from requestServiceUpdate.
     */
    private static final String CMD_KEY = "command";
    private static final int CMD_UPDATE_PLAYER = 114;

    /**
     * Values of the per-widget preference "widget_background_type_<id>". Any value other than
     * these two selects the tinted shape background whose colour comes from
     * "widget_background_color_<id>".
     */
    private static final int BACKGR_DEFAULT = 0;
    private static final int BACKGR_PLATE = 1;

    /**
     * The concrete subclass's simple name, computed per instance, so every subclass gets its own
     * value.
     */
    public final String widgetName = this.getClass().getSimpleName();

    /**
     * Handler that drives the ticker while playing. It is null when stopped, and ProgressTicker
     * reposts itself only while it is non-null.
     */
    Handler handler = null;
    // Runnable to get updated progress
    Runnable ticker = new ProgressTicker(this);
    /**
     * Context cached for ProgressTicker and for the CoverArtLoader lookup in updateCover.
     * updateWidget and onUpdate set it only when it is still null, while startTicker overwrites
     * it.
     */
    Context context;

    /**
     * Text colour for the three name labels on the default and plate backgrounds; tinted
     * backgrounds pick black or white instead.
     */
    protected int getDefaultTextColor() {
        return Color.WHITE;
    }

    /**
     * Layout resource id that each subclass supplies and that every RemoteViews built here
     * inflates.
     */
    protected abstract int getLayoutId();

    /**
     * Drawable used for the default background type.
     */
    protected abstract int getBackgroundId();


    public BaseWidget() {
        String msg = "BaseWidget " + this;
    }

    /**
     * Builds a complete RemoteViews for one widget from the state extras in the intent and pushes
     * it with updateAppWidget, which replaces the widget's whole view. Any view this method does
     * not set shows its layout default. As a side effect it records play state, position, duration
     * and send time in the static fields and starts or stops the progress ticker.
     */
    private void updateWidget(Context context, int appWidgetId, Intent intent) {
        // An intent without a duration extra gets the sentinel -128 and is ignored entirely.
        // createStateIntent always puts a duration, defaulting to 0, so its intents pass this
        // check.
        if (intent.getIntExtra(KEY_DURATION, -128) == -128) {
            return;
        }
        if (this.context == null) {
            this.context = context;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rV = new RemoteViews(ResHelper.getResPackage(), getLayoutId());

        // Builds only a diagnostic string. The try exists because getPackageResources can throw
        // NameNotFoundException.
        try {
            String msg = "Updating UI elements for " +
                    "screen widget skin:" + rV.getPackage() + " id=" + rV.getLayoutId()
                    + " resources=" + ResHelper.getPackageResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Play state drives the button icon and the ticker. It is recorded here, before the
        // widget-info check further down, so the ticker state changes even if that check later
        // returns early.
        if (intent.getBooleanExtra(KEY_IS_PLAYING, false)) {
            rV.setImageViewResource(ResHelper.getViewId("widget_play_pause"),
                    ResHelper.getDrawableId("sidebar_btn_pause"));
            playing = true;
            startTicker(context);
        } else {
            rV.setImageViewResource(ResHelper.getViewId("widget_play_pause"),
                    ResHelper.getDrawableId("sidebar_btn_play"));
            playing = false;
            stopTicker(context);
        }

        // Background:
        final int sBackgroundType = prefs.getInt("widget_background_type_" + appWidgetId, BACKGR_DEFAULT);

        // Default and plate backgrounds clear any colour filter left from an earlier tinted
        // setting, so the drawable shows its own colours.
        if (sBackgroundType == BACKGR_DEFAULT) {
            // Don't color default background
            rV.setInt(ResHelper.getViewId("widget_background"), "setColorFilter", 0);
            rV.setImageViewResource(ResHelper.getViewId("widget_background"), getBackgroundId());
        } else if (sBackgroundType == BACKGR_PLATE) {
            // Don't color metal background either
            rV.setInt(ResHelper.getViewId("widget_background"), "setColorFilter", 0);
            rV.setImageViewResource(ResHelper.getViewId("widget_background"),
                    ResHelper.getDrawableId("widget_bg_metal"));
        } else {
            // The custom background tints a neutral shape with the stored colour, which defaults
            // to opaque black.
            rV.setImageViewResource(ResHelper.getViewId("widget_background"),
                    ResHelper.getDrawableId("widget_shape"));
            rV.setInt(ResHelper.getViewId("widget_background"), "setColorFilter",
                    prefs.getInt("widget_background_color_" + appWidgetId, Color.argb(255, 0, 0, 0)));
        }

        // set widget background transparency:
        if (Build.VERSION.SDK_INT >= 16) {
            // setImageAlpha exists only from API 16, so older devices fall back to setAlpha. Both
            // take 0 to 255, and the default of 255 is fully opaque.
            rV.setInt(ResHelper.getViewId("widget_background"), "setImageAlpha",
                    prefs.getInt("widget_background_transparence_"
                            + appWidgetId, 255));
        } else {
            rV.setInt(ResHelper.getViewId("widget_background"), "setAlpha",
                    prefs.getInt("widget_background_transparence_"
                            + appWidgetId, 255));
        }

        // Border:
        int widgetOutlineType = prefs.getInt("widget_outline_type_" + appWidgetId, 1);

        // Outline type 0 hides the border, 1 (the default) shows the untinted texture border, and
        // any other value shows a plain border tinted with "widget_outline_color_<id>".
        if (widgetOutlineType == 0) {
            rV.setViewVisibility(ResHelper.getViewId("widget_outline"), View.INVISIBLE);
        } else if (widgetOutlineType == 1) {
            rV.setViewVisibility(ResHelper.getViewId("widget_outline"), View.VISIBLE);
            rV.setInt(ResHelper.getViewId("widget_outline"), "setColorFilter", 0);
            rV.setImageViewResource(ResHelper.getViewId("widget_outline"),
                    ResHelper.getDrawableId("widget_texture_border"));
        } else {
            rV.setViewVisibility(ResHelper.getViewId("widget_outline"), View.VISIBLE);
            rV.setImageViewResource(ResHelper.getViewId("widget_outline"),
                    ResHelper.getDrawableId("widget_border"));
            rV.setInt(ResHelper.getViewId("widget_outline"), "setColorFilter",
                    prefs.getInt("widget_outline_color_" + appWidgetId, Color.argb(255, 0, 0, 0)));
        }

        // Shadow:
        if (prefs.getBoolean("widget_shadow_transparence_" + appWidgetId, true)) {
            rV.setViewVisibility(ResHelper.getViewId("widget_shadow"), View.VISIBLE);
        } else {
            rV.setViewVisibility(ResHelper.getViewId("widget_shadow"), View.INVISIBLE);
        }

        // Chooses the on or off icon for the floating-window toggle from the enable flag carried
        // in the intent.
        if (intent.getBooleanExtra(KEY_STANDOUTY_ENABLE, false)) {
            rV.setImageViewResource(ResHelper.getViewId("widget_standout"),
                    ResHelper.getDrawableId("widget_btn_float_on"));
        } else {
            rV.setImageViewResource(ResHelper.getViewId("widget_standout"),
                    ResHelper.getDrawableId("widget_btn_float_off"));
        }

        // Text color and size
        if (Build.VERSION.SDK_INT >= 16) {
            // The base size is the pixel text size of TextAppearance.DeviceDefault.Small, or -1 if
            // the attribute is missing. To it is added the user's per-widget offset in sp,
            // converted to pixels, with a default offset of 0.
            TypedArray attrs;
            float textAppearanceSize;
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(android.R.attr.textSize, typedValue, true);
            attrs = context.obtainStyledAttributes(android.R.style.TextAppearance_DeviceDefault_Small,
                    new int[]{android.R.attr.textSize});
            textAppearanceSize = attrs.getDimensionPixelSize(0, -1) + AppUtils.spToPx((float) prefs.getInt("widget_setting_text_size_"
                    + appWidgetId, 0), context);
            // TypedArray must be recycled once read.
            attrs.recycle();

            // Default and plate backgrounds use getDefaultTextColor, which subclasses may
            // override.
            if (sBackgroundType == BACKGR_DEFAULT || sBackgroundType == BACKGR_PLATE) {
                rV.setTextColor(ResHelper.getViewId("widget_next_track_name"),
                        getDefaultTextColor());
                rV.setTextColor(ResHelper.getViewId("widget_title_textView"),
                        getDefaultTextColor());
                rV.setTextColor(ResHelper.getViewId("widget_playlist_name"),
                        getDefaultTextColor());
            } else {
                // On tinted backgrounds the text contrasts with the mean of the red, green and
                // blue channels. For example, argb(255, 200, 50, 20) averages (200+20+50)/3 = 90,
                // which is below 128, so the text is white. A light grey of 200 on each channel
                // gives black text.
                int avColor = (Color.red(prefs.getInt("widget_background_color_" + appWidgetId, Color.argb(255, 0, 0, 0)))
                        + Color.blue((prefs.getInt("widget_background_color_" + appWidgetId, Color.argb(255, 0, 0, 0))))
                        + Color.green((prefs.getInt("widget_background_color_" + appWidgetId, Color.argb(255, 0, 0, 0)))
                )) / 3;
                if (avColor < 128) {
                    rV.setTextColor(ResHelper.getViewId("widget_next_track_name"), Color.WHITE);
                    rV.setTextColor(ResHelper.getViewId("widget_title_textView"), Color.WHITE);
                    rV.setTextColor(ResHelper.getViewId("widget_playlist_name"), Color.WHITE);
                } else {
                    rV.setTextColor(ResHelper.getViewId("widget_next_track_name"), Color.BLACK);
                    rV.setTextColor(ResHelper.getViewId("widget_title_textView"), Color.BLACK);
                    rV.setTextColor(ResHelper.getViewId("widget_playlist_name"), Color.BLACK);
                }
            }
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the computed pixel size is applied as is.
            // The position counter is drawn 2 sp smaller than the rest.
            rV.setTextViewTextSize(ResHelper.getViewId("widget_time_textView"), 0, textAppearanceSize);
            rV.setTextViewTextSize(ResHelper.getViewId("widget_duration_textView"), 0, textAppearanceSize);
            rV.setTextViewTextSize(ResHelper.getViewId("widget_track_pos_in_list"), 0,
                    textAppearanceSize - AppUtils.spToPx(2, context)
            );
            rV.setTextViewTextSize(ResHelper.getViewId("widget_next_track_name"), 0,
                    textAppearanceSize
            );
            rV.setTextViewTextSize(ResHelper.getViewId("widget_playlist_name"), 0,
                    textAppearanceSize
            );

            // Only MediumWidget enlarges artist and title by 2 sp. The check compares simple class
            // names.
            if (getClass().getSimpleName().equals(MediumWidget.class.getSimpleName())) {
                textAppearanceSize += AppUtils.spToPx(2, context);
            }

            rV.setTextViewTextSize(ResHelper.getViewId("widget_artist_textView"), 0, textAppearanceSize);
            rV.setTextViewTextSize(ResHelper.getViewId("widget_title_textView"), 0, textAppearanceSize);
        } else {
            // setTextViewTextSize requires API 16, so older devices call TextView.setTextSize
            // through reflection. On this path the user offset is reduced by 5 before conversion.
            TypedArray attrs;
            float textAppearanceSize;
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(android.R.attr.textSize, typedValue, true);
            attrs = context.obtainStyledAttributes(android.R.style.TextAppearance_DeviceDefault_Small,
                    new int[]{android.R.attr.textSize});
            textAppearanceSize = attrs.getDimensionPixelSize(0, -1) + AppUtils.spToPx((float)
                            prefs.getInt("widget_setting_text_size_" + appWidgetId, 0) - 5,
                    context
            );
            attrs.recycle();

            rV.setFloat(ResHelper.getViewId("widget_time_textView"), "setTextSize", textAppearanceSize);
            rV.setFloat(ResHelper.getViewId("widget_duration_textView"), "setTextSize", textAppearanceSize);
            rV.setFloat(ResHelper.getViewId("widget_track_pos_in_list"), "setTextSize",
                    textAppearanceSize - AppUtils.spToPx(2, context)
            );
            rV.setFloat(ResHelper.getViewId("widget_next_track_name"), "setTextSize", textAppearanceSize);
            rV.setFloat(ResHelper.getViewId("widget_playlist_name"), "setTextSize", textAppearanceSize);

            if (getClass().getSimpleName().equals(MediumWidget.class.getSimpleName())) {
                textAppearanceSize += AppUtils.spToPx(2, context);
            }

            rV.setFloat(ResHelper.getViewId("widget_artist_textView"), "setTextSize", textAppearanceSize);
            rV.setFloat(ResHelper.getViewId("widget_title_textView"), "setTextSize", textAppearanceSize);
        }

        // Provider info is needed for the configuration activity
        final AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
        // Without provider info the configure activity is unknown. The method then returns before
        // anything is pushed, and the widget keeps its previous views.
        if (widgetInfo == null) {
            return;
        }

        // Opens the widget's configuration activity
        Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setComponent(widgetInfo.configure);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // PendingIntents that differ only in extras count as equal, so the request code 500 +
        // appWidgetId gives each widget its own configure intent carrying its own id.
        PendingIntent configPendingIntent = PendingIntent.getActivity(
                context, 500 + appWidgetId, configIntent, 0);
        rV.setOnClickPendingIntent(ResHelper.getViewId("widget_config"), configPendingIntent);

        // Artist name:
        String artistName = intent.getStringExtra(KEY_ARTIST);
        // An empty or missing artist, including the literal text "null", shows a prompt to open
        // the player. All placeholder writes in this and the following blocks happen only while
        // idle is false.
        if (artistName == null || artistName.length() == 0 || artistName.equals("null")) {
            if (!idle) {
                rV.setTextViewText(ResHelper.getViewId("widget_artist_textView"),
                        context.getString(ResHelper.getStringId("widget_open_player_text")));
            }
        } else {
            rV.setTextViewText(ResHelper.getViewId("widget_artist_textView"), artistName);
        }

        // Track name:
        String trackName = intent.getStringExtra(KEY_TITLE);
        if (trackName == null || trackName.length() == 0 || trackName.equals("null")) {
            if (!idle) {
                rV.setTextViewText(ResHelper.getViewId("widget_title_textView"), "");
            }
        } else {
            rV.setTextViewText(ResHelper.getViewId("widget_title_textView"), trackName);
        }

        // The next track:
        String nextTrack = intent.getStringExtra(KEY_NEXT_TRACK);
        if (nextTrack == null || nextTrack.length() == 0 || nextTrack.equals("null")) {
            if (!idle) {
                rV.setTextViewText(ResHelper.getViewId("widget_next_track_name"), "");
            }
        } else {
            rV.setTextViewText(ResHelper.getViewId("widget_next_track_name"), nextTrack);
        }

        // The current playlist name:
        String currentListName = intent.getStringExtra(KEY_CURRENT_PLAYLIST_NAME);
        if (currentListName == null || currentListName.length() == 0 || currentListName.equals("null")) {
            if (!idle) {
                rV.setTextViewText(ResHelper.getViewId("widget_playlist_name"), "");
            }
        } else {
            rV.setTextViewText(ResHelper.getViewId("widget_playlist_name"), currentListName);
        }

        // Current playlist icon and track position in it:
        int currentPlaylistId = intent.getIntExtra(KEY_CURRENT_PLAYLIST_ID, -1);
        // Playlist id 0 shows the queue icon and id 1 the favourites icon. Higher ids, or any id
        // while not idle, show the generic playlist icon. The default -1 while idle leaves the
        // layout's icon.
        if (currentPlaylistId == 0) {
            rV.setImageViewResource(ResHelper.getViewId("widget_playlist_img"),
                    ResHelper.getDrawableId("tab_ic_queue"));
        } else if (currentPlaylistId == 1) {
            rV.setImageViewResource(ResHelper.getViewId("widget_playlist_img"),
                    ResHelper.getDrawableId("tab_ic_favorite"));
        } else if (currentPlaylistId > 1 || !idle) {
            rV.setImageViewResource(ResHelper.getViewId("widget_playlist_img"),
                    ResHelper.getDrawableId("tab_ic_playlist"));
        }

        // Position is zero-based and shown one-based. Position 4 in a list of 12 reads "5/12". A
        // negative position or an empty list shows the default count string instead.
        if (intent.getIntExtra(KEY_POSITION, -1) >= 0 &&
                intent.getIntExtra(KEY_PLAYLIST_SIZE, 0) > 0) {
            rV.setTextViewText(ResHelper.getViewId("widget_track_pos_in_list"),
                    String.valueOf(intent.getIntExtra(KEY_POSITION, -1) + 1) + "/"
                            + String.valueOf(intent.getIntExtra(KEY_PLAYLIST_SIZE, 0)));
        } else {
            if (!idle) {
                rV.setTextViewText(ResHelper.getViewId("widget_track_pos_in_list"),
                        context.getString(ResHelper.getStringId("widget_default_song_count")));
            }
        }

        // track time and progress:
        timeSent = intent.getLongExtra(KEY_TIME_SENT, System.currentTimeMillis());
        currentTime = intent.getIntExtra(KEY_CURRENT_TIME, -1);
        duration = intent.getIntExtra(KEY_DURATION, -1);

        // Time and progress are written only when 0 <= currentTime <= duration and duration > 0.
        // Otherwise those views keep their layout defaults.
        if (!(currentTime > duration || currentTime < 0 || duration <= 0)) {
            rV.setTextViewText(ResHelper.getViewId("widget_time_textView"),
                    AppUtils.formatDuration(currentTime));
            rV.setTextViewText(ResHelper.getViewId("widget_duration_textView"),
                    AppUtils.formatDuration(duration));
            rV.setProgressBar(ResHelper.getViewId("widget_track_progress"), duration, currentTime, false);
        }

        // --------------------------------------------------------
        // Now create and bind intent to solidify the update.
        // --------------------------------------------------------

        // Clicking the widget opens ActivityMain
        Intent intentActivity = createActivityIntent(context);
        // The request code is the widget id, so each widget's body click gets its own
        // PendingIntent. The target is ActivityMain, set as the component by createActivityIntent.
        PendingIntent pParent = PendingIntent.getActivity(context,
                appWidgetId, intentActivity, 0);
        rV.setOnClickPendingIntent(ResHelper.getViewId("widget_layout"), pParent);

        // Media buttons:
        bindCommand(context, rV, 3,
                ResHelper.getViewId("widget_play_pause"));
        // Each button sends its command number to ServicePlayer via bindCommand, which reuses the
        // number as request code.
        bindCommand(context, rV, 4,
                ResHelper.getViewId("widget_next"));
        bindCommand(context, rV, 5,
                ResHelper.getViewId("widget_previous"));

        // Soundboard buttons:
        bindCommand(context, rV, 12,
                ResHelper.getViewId("widget_sb_zone_0"));
        bindCommand(context, rV, 8,
                ResHelper.getViewId("widget_sb_zone_1"));
        bindCommand(context, rV, 9,
                ResHelper.getViewId("widget_sb_zone_2"));
        bindCommand(context, rV, 10,
                ResHelper.getViewId("widget_sb_zone_3"));
        bindCommand(context, rV, 11,
                ResHelper.getViewId("widget_sb_zone_4"));
        bindCommand(context, rV, 13,
                ResHelper.getViewId("widget_standout"));

        intent.getStringExtra(KEY_ALBUM_IMAGE);

        // The stored height limit is split between two spacers, top and bottom. A value of 120
        // gives two 60-pixel-high blank bitmaps as wide as the screen. A value of 0 or 1 halves to
        // 0 and clears both spacers.
        int height = prefs.getInt("widget_setting_height_limit_value" + appWidgetId, 0);
        height /= 2;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthX = metrics.widthPixels;
        Bitmap spacer = null;

        if (height > 0 && widthX > 0) {
            spacer = Bitmap.createBitmap(widthX, height, Bitmap.Config.ARGB_8888);
        }

        if (spacer == null || spacer.getHeight() <= 0) {
            rV.setImageViewBitmap(ResHelper.getViewId("widget_top_spacer"), null);
            rV.setImageViewBitmap(ResHelper.getViewId("widget_bottom_spacer"), null);
        } else {
            rV.setImageViewBitmap(ResHelper.getViewId("widget_top_spacer"), spacer);
            rV.setImageViewBitmap(ResHelper.getViewId("widget_bottom_spacer"), spacer);

            // Tapping either spacer opens the configure activity as well.
            rV.setOnClickPendingIntent(ResHelper.getViewId("widget_top_spacer"), configPendingIntent);
            rV.setOnClickPendingIntent(ResHelper.getViewId("widget_bottom_spacer"), configPendingIntent);
        }
        // Hook for subclasses, run last so their changes override the common setup.
        customizeViews(rV);

        // A NullPointerException from the widget manager is printed and swallowed, so one failed
        // push does not stop the caller's loop over widget ids.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, rV);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, ResHelper.getViewId("widget_layout"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default. Subclasses adjust the RemoteViews here just before it is pushed.
     */
    protected void customizeViews(RemoteViews rV) {
        // Replace in subclass if needed
    }

    /**
     * Every broadcast first ensures runtime registration, then routes by action, compared without
     * regard to case. A widget-update action advances the progress display, a data action redraws
     * every widget, and a cover action swaps the cover image. Other actions do nothing here.
     */
    private void dispatchAction(Context context, final Intent intent) {
        registerReceivers(context);
        if (intent.getAction().equalsIgnoreCase(Constants.getWidgetUpdateAction())) {
            updateProgress(context);
        } else if (intent.getAction().equalsIgnoreCase(Constants.getDataToWidgetAction())) {
            updateAllWidgets(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(Constants.getCoverToWidgetAction())) {
            updateCover(context, intent);
        }
    }

    /**
     * Binds a view to a service intent carrying the command. The command number doubles as the
     * request code because PendingIntents differing only in extras are treated as the same. With
     * flags 0 an existing matching one is reused.
     */
    private void bindCommand(Context context, RemoteViews rV, int key, int viewId) {
        Intent intent = createServiceIntent(context);
        intent.setAction(Constants.getPlayerCommandAction());
        intent.putExtra(CMD_KEY, key);
        PendingIntent pendingIntent = PendingIntent.getService(context, key, intent, 0);
        rV.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Explicit intent to ServicePlayer used for button commands and update requests.
     */
    protected Intent createServiceIntent(Context context) {
        Intent intent = new Intent(context, ServicePlayer.class);
        intent.setComponent(new ComponentName(context, ServicePlayer.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The component set here replaces the class given to the constructor, so the intent opens
     * ActivityMain.
     */
    protected Intent createActivityIntent(Context context) {
        Intent newIntent = new Intent(context, ServicePlayer.class);
        newIntent.setComponent(new ComponentName(context, ActivityMain.class));
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return newIntent;
    }

    /**
     * Returns {width, height} in pixels for a widget derived from its provider's minimum size. It
     * returns {0, 0} when the provider info or context is missing.
     */
    public static int[] getWidgetSize(final int appWidgetId, Context context) {
        final AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        final AppWidgetProviderInfo awInfo = awManager.getAppWidgetInfo(appWidgetId);
        if (context == null || awInfo == null) {
            return new int[2];
        }
        return computeSize(context, awInfo.minWidth, awInfo.minHeight);
    }

    /**
     * Computes how many cells the widget spans, using the smaller cell side as the unit, then
     * multiplies by the cell sizes and subtracts 16 dp of padding. If dpToPx returned 80, 100 and
     * 16, then minWidth 250 gives spanX = (250+80)/80 = 4 and a width of 4*80-16 = 304.
     */
    private static int[] computeSize(Context context, int widthDP, int heightDP) {

        int cellWidth, cellHeight;
        cellWidth = (int) AppUtils.dpToPx(80, context);
        cellHeight = (int) AppUtils.dpToPx(100, context);

        int minW = Math.min(cellWidth, cellHeight);
        int spanX = (widthDP + minW) / minW;
        int spanY = (heightDP + minW) / minW;
        int lPadding = 16;

        return new int[]{spanX * cellWidth - (int) AppUtils.dpToPx(lPadding, context),
                spanY * cellHeight - (int) AppUtils.dpToPx(lPadding, context)};
    }

    /**
     * Synchronized with the other update methods on this instance, so a full redraw and a tick or
     * cover change do not interleave. Widget ids are looked up for the concrete subclass only, so
     * each widget type redraws just its own instances.
     */
    private synchronized void updateAllWidgets(Context context, Intent intent) {
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        //noinspection unchecked
        Class<BaseWidget> clazz = (Class<BaseWidget>) getClass();
        ComponentName widget = new ComponentName(context, clazz);
        int[] appWidgetIds = awManager.getAppWidgetIds(widget);

        if (appWidgetIds.length < 1) {
            return;
        }
        for (int id : appWidgetIds) {
            updateWidget(context, id, intent);
        }
    }

    /**
     * Partially updates only the cover view of every widget of this subclass, leaving the rest of
     * the last full update in place. If the skin resource package cannot be loaded, it falls back
     * to this app's own package before building the views.
     */
    private synchronized void updateCover(Context context, Intent intent) {
        Bitmap bitmap = null;
        try {
            ResHelper.getPackageResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ResHelper.setResPackage(context.getPackageName(), null);
        }
        RemoteViews rV = new RemoteViews(ResHelper.getResPackage(), getLayoutId());
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        // The bitmap held by CoverArtLoader is used only when present and not recycled; otherwise
        // the default cover drawable is shown.
        if (intent.getAction().equals(Constants.getCoverToWidgetAction())) {
            if (CoverArtLoader.getInstance(this.context).bitmap != null
                && !CoverArtLoader.getInstance(this.context).bitmap.isRecycled()) {
                bitmap = CoverArtLoader.getInstance(this.context).bitmap;
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            rV.setImageViewBitmap(ResHelper.getViewId("widget_cover"), bitmap);
        } else {
            rV.setImageViewResource(ResHelper.getViewId("widget_cover"),
                    ResHelper.getDrawableId("widget_album_cover"));
        }
        int[] widgetIds;
        //noinspection unchecked
        Class<BaseWidget> clazz = (Class<BaseWidget>) getClass();
        final ComponentName widget = new ComponentName(context, clazz);
        widgetIds = awManager.getAppWidgetIds(widget);

        try {
            awManager.partiallyUpdateAppWidget(widgetIds, rV);
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends CMD_UPDATE_PLAYER to ServicePlayer through the same command action the buttons use.
     */
    private void requestServiceUpdate(Context context) {
        Intent intent = createServiceIntent(context);
        intent.setAction(Constants.getPlayerCommandAction());
        intent.putExtra(CMD_KEY, CMD_UPDATE_PLAYER);

        // Android O and later only allow starting the service as a foreground service from here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }


    }

    // Advances the displayed time from the last reported position while playing
    final synchronized void updateProgress(Context context) {
        // While paused nothing moves, so ticks are ignored until a data intent reports playing
        // again.
        if (!playing) {
            return;
        }
        // Extrapolates the position by adding the milliseconds elapsed since timeSent to the last
        // reported time. A report of 30000 sent 2500 ms ago gives 32500. Once the position passes
        // duration the ticker stops without drawing, so the bar never overshoots.
        int position = currentTime + (int) (System.currentTimeMillis() - timeSent);
        if (position == duration) {
            position = duration;
            stopTicker(context);
        } else if (position > duration) {
            stopTicker(context);
            return;
        }
        RemoteViews rV = new RemoteViews(ResHelper.getResPackage(), getLayoutId());
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        rV.setTextViewText(ResHelper.getViewId("widget_time_textView"), AppUtils.formatDuration(position));
        rV.setProgressBar(ResHelper.getViewId("widget_track_progress"), duration, position, false);
        // Partial update so only the time text and progress bar change on each tick.
        awManager.partiallyUpdateAppWidget(awManager.getAppWidgetIds(new ComponentName(context, getClass())), rV);
    }

    /**
     * Cancels any pending tick before creating a new handler on the calling thread's looper, so
     * repeated playing reports do not start parallel tick loops. The context is stored for
     * ProgressTicker to use.
     */
    void startTicker(Context context) {
        this.context = context;
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        handler = new Handler(Looper.myLooper());
        handler.post(ticker);
    }

    /**
     * Nulling the handler also stops ProgressTicker from reposting itself.
     */
    void stopTicker(Context context) {
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        handler = null;
    }

    /**
     * Rebuilds the last known player state from MediaPreferenceCache in the same extra layout that
     * player broadcasts use, so a widget can be redrawn without the service. The send time is now,
     * so progress extrapolation starts from the cached position.
     */
    public Intent createStateIntent(Context context) {
        Intent intent = new Intent(Constants.getDataToWidgetAction());
        intent.setComponent(new ComponentName(context, BaseWidget.class));
        MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
        intent.putExtra(KEY_NEXT_TRACK, cache.getString(KEY_NEXT_TRACK, ""));
        intent.putExtra(KEY_TITLE, cache.getString(KEY_TITLE, ""));
        intent.putExtra(KEY_ARTIST, cache.getString(KEY_ARTIST, ""));
        intent.putExtra(KEY_ALBUM_NAME, cache.getString(KEY_ALBUM_NAME, ""));
        intent.putExtra(KEY_ALBUM_IMAGE, cache.getString(KEY_ALBUM_IMAGE, ""));
        intent.putExtra(KEY_DURATION, cache.getInt(KEY_DURATION, 0));
        intent.putExtra(KEY_DATA, cache.getString(KEY_DATA, ""));
        intent.putExtra(KEY_TURN_ID, cache.getInt(KEY_TURN_ID, -1));
        intent.putExtra(KEY_POSITION, cache.getInt(KEY_POSITION, -1));
        intent.putExtra(KEY_PLAYLIST_SIZE, cache.getInt(KEY_PLAYLIST_SIZE, 0));
        intent.putExtra(KEY_ROWID, cache.getInt(KEY_ROWID, 0));
        intent.putExtra(KEY_IS_PLAYING, cache.getBoolean(KEY_IS_PLAYING, false));
        intent.putExtra(KEY_REPEAT, cache.getInt(KEY_REPEAT, 0));
        intent.putExtra(KEY_CURRENT_PLAYLIST_NAME, cache.getString(KEY_CURRENT_PLAYLIST_NAME, ""));
        intent.putExtra(KEY_CURRENT_PLAYLIST_ID, cache.getInt(KEY_CURRENT_PLAYLIST_ID, -1));

        intent.putExtra(KEY_TIME_SENT, System.currentTimeMillis());
        intent.putExtra(KEY_CURRENT_TIME, cache.getInt(KEY_CURRENT_TIME, 0));

        return intent;
    }

    /**
     * A resize or option change redraws every widget of this type from the cached state.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        updateAllWidgets(context, createStateIntent(context));
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        for (int id : appWidgetIds) {
            editor.remove("widget_background_type_" + id);
            editor.remove("widget_background_color_" + id);
            editor.remove("widget_outline_type_" + id);
            editor.remove("widget_outline_color_" + id);
            editor.remove("widget_background_transparence_" + id);
            editor.remove("widget_shadow_transparence_" + id);
            editor.remove("widget_setting_changed" + id);
            editor.remove("widget_setting_text_size_" + id);
            editor.remove("widget_setting_height_limit_value" + id);
        }
        editor.apply();
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this provider is removed, so the progress loop is ended.
        super.onDisabled(context);
        stopTicker(context);
    }

    @Override
    public void onEnabled(Context context) {
        // On the first widget of this provider, registers runtime receivers, resets the cover to
        // the default image and asks the service to update.
        super.onEnabled(context);
        registerReceivers(context);
        clearCover(context);
        requestServiceUpdate(context);
    }

    private synchronized void clearCover(Context context) {
        RemoteViews rV = new RemoteViews(ResHelper.getResPackage(), getLayoutId());
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        final int widgetCover = ResHelper.getDrawableId("widget_album_cover");
        rV.setImageViewResource(ResHelper.getViewId("widget_cover"), widgetCover);
        int[] widgetIds;
        //noinspection unchecked
        final Class<BaseWidget> clazz = (Class<BaseWidget>) getClass();
        final ComponentName widget = new ComponentName(context, clazz);
        widgetIds = awManager.getAppWidgetIds(widget);

        try {
            awManager.partiallyUpdateAppWidget(widgetIds, rV);
        } catch (NullPointerException | BadParcelableException e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 8.0 manifest receivers no longer get most implicit broadcasts, so this provider
     * instance is registered at runtime on the application context for the update, data and cover
     * actions. The flag is static and shared by all subclasses, so registration happens once per
     * process.
     */
    public void registerReceivers(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!receiversRegistered) {
                String msg = "initBroadcasts " + this;
                final IntentFilter sWidgetUpdate = new IntentFilter("android.appwidget.action.APPWIDGET_UPDATE");
                sWidgetUpdate.addAction(Constants.getWidgetUpdateBroadcastAction());
                sWidgetUpdate.addAction(Constants.getDataToWidgetAction());
                sWidgetUpdate.addAction(Constants.getCoverToWidgetAction());

                // For API >= 26, register the receivers on the app context.
                context.getApplicationContext().registerReceiver(this, sWidgetUpdate);
                receiversRegistered = true;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        dispatchAction(context, intent);
    }

    @SuppressWarnings("all")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (this.context == null) {
            this.context = context;
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        registerReceivers(context);
        // Each periodic or initial update redraws from cached state rather than waiting for a
        // service broadcast.
        updateAllWidgets(context, createStateIntent(context));
    }

    /**
     * Static state shared by every instance and subclass in the process. updateWidget writes the
     * playback values, and updateProgress reads them between full updates.
     */
    static private long timeSent = 0;
    static private boolean receiversRegistered = false;
    static private boolean idle = false;
    static private boolean playing = false;
    static private int currentTime = 0;
    static private int duration = 0;
}
