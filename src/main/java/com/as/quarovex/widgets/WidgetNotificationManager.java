/*
 * Drives the player's status-bar notification, built from a big and a small RemoteViews layout,
 * and pops a short HUD notification when the track label changes. setup must run first because it
 * creates the channel, the base notification, the receiver, the scheduler, the views, the
 * keep-alive loop and the resource listener. Every handler writes into the views that setup
 * creates. PlayerStateReceiver then passes track data to onTrackChanged, cover updates to
 * onPlayerUpdate and skin changes to applyTextColors. During playback a per-second task posts
 * position updates. prepareToExit and useCoverSlotTwo are static, so all instances share them.
 */
package com.as.quarovex.widgets;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;
import com.quarovex.player.CoverArtLoader;
import com.quarovex.player.ServicePlayer;
import com.quarovex.preference.MediaPreferenceCache;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Builds and refreshes the player notification. The main notification uses id 1 on the regular
 * channel; the short-lived HUD popup uses id 2. Both views are rebuilt from scratch on each track
 * change (onTrackChanged runs every setter again); cover and colour updates add to them, and each
 * progress tick posts a copy with the position set, so no repost loses the track or the buttons.
 */
public class WidgetNotificationManager {
    /**
     * Static counter that is incremented each time onTrackChanged starts the progress task, and
     * copied into progressTicks at that point.
     */
    static int playCounter;
    /**
     * Non-null while the keep-alive loop is running. startKeepAlive starts a loop only when this
     * is null, and onTrackChanged nulls it, which ends the loop at its next run.
     */
    public Handler keepAliveHandler;
    NotificationManager notificationManager;
    Context context;
    /**
     * Main notification that receives the views from refreshRemoteViews. setup builds it only when
     * it is null, so reset must clear it first to get a fresh one.
     */
    Notification notification;
    NotificationChannel hudChannel;
    NotificationChannel regularChannel;
    /**
     * Set from the is_playing extra of each track broadcast; updateProgress does nothing while
     * this is false.
     */
    boolean playing=false;
    /**
     * Position and length from the last track broadcast. tickProgress adds the milliseconds
     * elapsed since timeSentMillis to currentTime to get the position shown.
     */
    int currentTime = 0;
    int duration = 0;
    long timeSentMillis = 0;
    static String lastCoverTag = "";

    /**
     * Set true by setup. The first cover update after that shows no HUD and clears the flag
     * instead.
     */
    public boolean pendingRefresh = true;

    int progressTicks = 0;
    BroadcastReceiver playerReceiver = null;
    static String unusedTag="";
    /**
     * Static, so it is shared with every instance and with PlayerStateReceiver. While it is true,
     * broadcasts are ignored, the play icon is shown and no progress task starts.
     */
    static boolean prepareToExit = false;
    /**
     * Skin stub cover loaded by CoverLoadListener; restoreAlbumCover puts it into the views, and
     * onPlayerUpdate also uses it as the HUD image when the loader has no bitmap.
     */
    Bitmap albumCover;
    private String pendingText = "";
    /**
     * Current big and small layouts. They are null until refreshRemoteViews first runs, and every
     * setter in this class writes into them.
     */
    protected RemoteViews bigView = null;
    protected RemoteViews smallView = null;
    /**
     * Id of the cover ImageView that updateCover made visible; restoreAlbumCover writes the stub
     * into this slot without switching slots.
     */
    private int coverViewId = ResHelper.getViewId("widget_cover1");
    protected Bitmap coverBitmap = null;
    /**
     * Track label for which a HUD decision was last made. onPlayerUpdate shows a HUD only when
     * trackLabel differs from this, which gives at most one popup per label.
     */
    private String lastTitleShown = "";
    /**
     * Built by onTrackChanged as "position/size. artist - title" and used as the ticker text and
     * for HUD change detection.
     */
    private String trackLabel = "";
    private String trackPosition;
    private String artist;
    private String title;
    /**
     * When true, onPlayerUpdate shows no HUD.
     */
    public boolean hidden = false;
    boolean paused = false;
    /**
     * Created anew by each setup call with seven threads; it runs the per-second progress task.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture progressTask;
    public boolean autoHide = true;
    /**
     * Registered with ResHelper only on the first setup call; later setup calls reapply the text
     * colours instead.
     */
    ResHelper.ResourceChangeListener resourceCallback = null;
    private final String hudChannelId = "nud_notification_channel";
    private final String regularChannelId = "regular_notification_channel";

    /**
     * When set, it runs during every setup call right after the base notification exists and
     * before the views are attached.
     */
    public Runnable extraAction = null;

    // Проверяем переключение обложек
    static boolean useCoverSlotTwo = true;
    /**
     * Title colour applied last; isDarkTheme reads it to choose between the _dark and _light
     * button icons. At 0 (black) it selects the dark icons.
     */
    private int textColor = 0;


    /**
     * setup runs immediately, so the notification and views exist before the receiver can deliver
     * any broadcast.
     */
    public WidgetNotificationManager(Context ctx){
        context = ctx;
        setup();
    }

    /**
     * Resolves android:textColor from the named style in a theme built on the skin package's
     * resources. If that package cannot be found it uses the app's own resources, and a missing
     * attribute yields Color.CYAN.
     */
    private int getStyleColor(String styleName){
        Resources resources = null;
        try {
            resources = ResHelper.getPackageResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            resources = context.getResources();
        }
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(ResHelper.getStyleId(styleName), true);
        int[] attrs = { android.R.attr.textColor };
        TypedArray ta = theme.obtainStyledAttributes(ResHelper.getStyleId(styleName), attrs);
        int color = ta.getColor(0, Color.CYAN);
        ta.recycle();
        return color;
    }

    /**
     * Makes the button start the player service with a command extra. The command is also the
     * PendingIntent request code, because intents that differ only in extras would otherwise match
     * and share one PendingIntent, and the last extras would win.
     */
    private void setButtonIntent(Context context,RemoteViews view, int command,int buttonId){
        Intent intent = getServiceIntent(this.context);
        intent.setAction(Constants.getPlayerCommandAction());
        intent.putExtra("command", command);
        view.setOnClickPendingIntent(buttonId,PendingIntent.getService(context, command,
                intent , 0));
    }

    /**
     * Fills the slot chosen by useCoverSlotTwo, shows that slot and hides the other, in both
     * layouts, then flips the flag. Example: with the flag true, widget_cover2 gets the bitmap and
     * becomes visible, coverViewId points at it, and the next call uses widget_cover1. A null
     * bitmap is set and clears the image; a recycled one is skipped but the slots still switch.
     */
    private void updateCover(Bitmap bmp){
        if(useCoverSlotTwo){
            if(bmp == null || bmp.isRecycled() == false) {
                bigView.setImageViewBitmap(ResHelper.getViewId("widget_cover2"), bmp);
                smallView.setImageViewBitmap(ResHelper.getViewId("widget_cover2"), bmp);
            }
            bigView.setViewVisibility(ResHelper.getViewId("widget_cover2"), View.VISIBLE);
            bigView.setViewVisibility(ResHelper.getViewId("widget_cover1"), View.GONE);
            smallView.setViewVisibility(ResHelper.getViewId("widget_cover2"), View.VISIBLE);
            smallView.setViewVisibility(ResHelper.getViewId("widget_cover1"), View.GONE);
            coverViewId = ResHelper.getViewId("widget_cover2");
        }
        else{
            if(bmp == null || bmp.isRecycled() == false) {
                bigView.setImageViewBitmap(ResHelper.getViewId("widget_cover1"), bmp);
                smallView.setImageViewBitmap(ResHelper.getViewId("widget_cover1"), bmp);
            }
            bigView.setViewVisibility(ResHelper.getViewId("widget_cover1"), View.VISIBLE);
            bigView.setViewVisibility(ResHelper.getViewId("widget_cover2"), View.GONE);
            smallView.setViewVisibility(ResHelper.getViewId("widget_cover1"), View.VISIBLE);
            smallView.setViewVisibility(ResHelper.getViewId("widget_cover2"), View.GONE);
            coverViewId = ResHelper.getViewId("widget_cover1");
        }
        useCoverSlotTwo = !useCoverSlotTwo;
    }

    /**
     * Posts a separate HUD notification under the regular id and schedules NotificationCanceller
     * to remove it 3000 ms later. The Handler is bound to the calling thread's looper, which is
     * the main thread when this is reached from the receiver. The HUD channel is created lazily on
     * API 26 and later.
     */
    private void showHudNotification(String artist,String title,String trackPos,Bitmap bmp){
        if(hudChannel == null && Build.VERSION.SDK_INT >= 26){
            createHudChannel();
        }
        // Records the label so onPlayerUpdate will not pop the same track again.
        lastTitleShown = trackLabel;
        RemoteViews view = new RemoteViews(ResHelper.getResPackage(), ResHelper.getLayoutId("widget_notification_hud_layout"));
        Notification hudNotification =
         new NotificationCompat.Builder(context, hudChannelId)
          .setPriority(1).setSmallIcon(ResHelper.getDrawableId("statusbar_icon"))
          .setWhen(System.currentTimeMillis()).setVibrate(new long[]{})
          .build();
        hudNotification.contentView = view;
        if(artist != null)
            view.setTextViewText(ResHelper.getViewId("widget_artist_textView"), artist);
        if(title != null)
            view.setTextViewText(ResHelper.getViewId("widget_title_textView"), title);
        view.setTextViewText(ResHelper.getViewId("widget_track_pos_in_list"), trackPos);
        // Null clears the cover image, while a recycled bitmap is skipped because RemoteViews
        // cannot carry it.
        if(bmp == null || bmp.isRecycled() == false)
            view.setImageViewBitmap(ResHelper.getViewId("widget_cover"), bmp);
        try {
            notificationManager.notify(getRegularId(), hudNotification );
        } catch (Exception e) {
            e.printStackTrace();
        }
        new android.os.Handler().postDelayed(new NotificationCanceller(this), 3000L);
    }

    /**
     * Rebuilds both layouts for a new track in this order: stop the old progress task, make fresh
     * views, fill text, icons and click intents, restart the task if playing, apply colours, run
     * the subclass hook, then post. The keep-alive loop is stopped at the end.
     */
    final void onTrackChanged(Intent intent){
        progressTicks = 0;

        // The icon suffix follows the title colour of the previous colour pass, because
        // applyTextColors runs only after the icons are set.
        String theme = "";
        if(isDarkTheme()) theme = "_dark";
        else theme = "_light";

        cancelProgressTimer();

        // Fresh views drop every action queued on the previous track's views, so repeated track
        // changes do not pile up actions.
        refreshRemoteViews();

        artist = intent.getStringExtra("com.as.quarovex.artist");
        // Example: position 4, playlist_size 12, artist "A" and title "T" give "5/12. A - T". An
        // empty artist, a null artist or the unknown-artist string gives "5/12. T".
        if(artist != null && artist.length() >0 && !artist.equals(context.getString(ResHelper.getStringId("unknown_artist")))){
            trackLabel = intent.getIntExtra("com.as.quarovex.position", 0) + 1
                    + "/" + String.valueOf(intent.getIntExtra("com.as.quarovex.playlist_size", 0))
                    + ". " + intent.getStringExtra("com.as.quarovex.artist")
                    + " - " + intent.getStringExtra("com.as.quarovex.title");
        }
        else{
            trackLabel = intent.getIntExtra("com.as.quarovex.position", 0) + 1
                    + "/" + String.valueOf(intent.getIntExtra("com.as.quarovex.playlist_size", 0))
                    + ". " + intent.getStringExtra("com.as.quarovex.title");
        }

        // An empty playlist (size 0) leaves no ticker text.
        if(intent.getIntExtra("com.as.quarovex.playlist_size", 0) != 0)
            notification.tickerText = trackLabel;
        else
            notification.tickerText = null;

        // Example: position 4 and size 12 give "5/12"; size 0 gives "--/--".
        if(intent.getIntExtra("com.as.quarovex.playlist_size", 0) != 0)
            trackPosition = String.valueOf(intent.getIntExtra("com.as.quarovex.position", 0) + 1)
                    + "/" + String.valueOf(intent.getIntExtra("com.as.quarovex.playlist_size", 0));
        else
            trackPosition = "--/--";

        title = intent.getStringExtra("com.as.quarovex.title");

        bigView.setTextViewText(ResHelper.getViewId("widget_artist_textView"), intent.getStringExtra("com.as.quarovex.artist"));
        bigView.setTextViewText(ResHelper.getViewId("widget_title_textView"),  intent.getStringExtra("com.as.quarovex.title"));
        bigView.setTextViewText(ResHelper.getViewId("widget_next_track_name"), " " + intent.getStringExtra("com.as.quarovex.next_track"));
        bigView.setTextViewText(ResHelper.getViewId("widget_playlist_name"),   intent.getStringExtra("com.as.quarovex.current_playlist_name"));


        // The small layout shows the artist and "- title" side by side. With a null or unknown
        // artist, the artist field is blanked and only the title is shown.
        if(artist != null && artist.equals(context.getString(ResHelper.getStringId("unknown_artist"))) == false){
            smallView.setTextViewText(ResHelper.getViewId("widget_artist_textView"), artist);
            if(intent.getStringExtra("com.as.quarovex.title") != null)
                smallView.setTextViewText(ResHelper.getViewId("widget_title_textView"),  "- " + intent.getStringExtra("com.as.quarovex.title"));
        }
        else{
            smallView.setTextViewText(ResHelper.getViewId("widget_artist_textView"),  "");
            if(intent.getStringExtra("com.as.quarovex.title") != null)
                smallView.setTextViewText(ResHelper.getViewId("widget_title_textView"),  intent.getStringExtra("com.as.quarovex.title"));
        }

        // Playlist id 0 shows the queue icon, 1 shows the favourite icon, and any other id shows
        // the generic playlist icon.
        if(intent.getIntExtra("com.as.quarovex.current_playlist_id",0) == 0){
            bigView.setImageViewResource(ResHelper.getViewId("widget_playlist_img"), ResHelper.getDrawableId("tab_ic_queue"));
        }
        else if(intent.getIntExtra("com.as.quarovex.current_playlist_id",0) == 1){
            bigView.setImageViewResource(ResHelper.getViewId("widget_playlist_img"), ResHelper.getDrawableId("tab_ic_favorite"));
        }
        else{
            bigView.setImageViewResource(ResHelper.getViewId("widget_playlist_img"), ResHelper.getDrawableId("tab_ic_playlist"));
        }

        bigView.setTextViewText(ResHelper.getViewId("widget_track_pos_in_list"),   trackPosition);
        smallView.setTextViewText(ResHelper.getViewId("widget_track_pos_in_list"),  trackPosition);

        if(intent.getBooleanExtra("com.as.quarovex.standout_enable", false)){
            bigView.setImageViewResource(ResHelper.getViewId("widget_standout"), ResHelper.getDrawableId("widget_notification_btn_float_on"));
            smallView.setImageViewResource(ResHelper.getViewId("widget_standout"), ResHelper.getDrawableId("widget_notification_btn_float_on"));
        }
        else{
            bigView.setImageViewResource(ResHelper.getViewId("widget_standout"), ResHelper.getDrawableId("widget_notification_btn_float_off"));
            smallView.setImageViewResource(ResHelper.getViewId("widget_standout"), ResHelper.getDrawableId("widget_notification_btn_float_off"));
        }

        // With no send time in the intent, the time is taken as now, so the first tick adds almost
        // nothing.
        timeSentMillis = intent.getLongExtra("com.as.quarovex.time_od_sending", System.currentTimeMillis());
        duration = intent.getIntExtra("com.as.quarovex.duration", 0);
        // -100000 marks a missing position. Negative or past-the-end values are reset to 0; for
        // example, 250000 with a duration of 200000 becomes 0.
        currentTime = intent.getIntExtra("com.as.quarovex.current_time", -100000);

        if(currentTime < 0 || currentTime > duration) currentTime = 0;

        bigView.setProgressBar(ResHelper.getViewId("widget_track_progress"),
                duration,
                currentTime,
                false);

        smallView.setProgressBar(ResHelper.getViewId("widget_track_progress"),
                    duration,
                    currentTime,
                    false);

        String curTime = AppUtils.formatDuration(currentTime);
        String dur = AppUtils.formatDuration(duration);
        bigView.setTextViewText(ResHelper.getViewId("widget_time_textView"),curTime);
        bigView.setTextViewText(ResHelper.getViewId("widget_duration_textView"),dur);
        smallView.setTextViewText(ResHelper.getViewId("widget_time_textView"),curTime);
        smallView.setTextViewText(ResHelper.getViewId("widget_duration_textView"), dur);

        // Example: a dark theme gives drawable names such as notif_btn_next_dark.
        bigView.setImageViewResource(ResHelper.getViewId("widget_next"), ResHelper.getDrawableId("notif_btn_next" + theme));
        bigView.setImageViewResource(ResHelper.getViewId("widget_previous"), ResHelper.getDrawableId("notif_btn_previous" + theme));
        smallView.setImageViewResource(ResHelper.getViewId("widget_next"), ResHelper.getDrawableId("notif_btn_next" + theme));
        smallView.setImageViewResource(ResHelper.getViewId("widget_previous"), ResHelper.getDrawableId("notif_btn_previous" + theme));

        Intent ai = getActivityIntent( context);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
              ai , 0);

        bigView.setOnClickPendingIntent(ResHelper.getViewId("widget_cover"), contentIntent);
        smallView.setOnClickPendingIntent(ResHelper.getViewId("widget_cover"), contentIntent);

        // Commands 3, 4 and 5 go to play/pause, next and previous in both layouts.
        setButtonIntent(context,bigView,3, ResHelper.getViewId("widget_play_pause"));
        setButtonIntent(context,bigView,4, ResHelper.getViewId("widget_next"));
        setButtonIntent(context,bigView,5, ResHelper.getViewId("widget_previous"));

        setButtonIntent(context,smallView,3, ResHelper.getViewId("widget_play_pause"));
        setButtonIntent(context,smallView,4, ResHelper.getViewId("widget_next"));
        setButtonIntent(context,smallView,5, ResHelper.getViewId("widget_previous"));


        // Zones 0 to 4 send commands 12, 8, 9, 10 and 11, in that order.
        setButtonIntent(context, bigView, 12, ResHelper.getViewId("widget_sb_zone_0") );
        setButtonIntent(context, bigView, 8, ResHelper.getViewId("widget_sb_zone_1"));
        setButtonIntent(context, bigView, 9, ResHelper.getViewId("widget_sb_zone_2"));
        setButtonIntent(context, bigView, 10,ResHelper.getViewId("widget_sb_zone_3"));
        setButtonIntent(context, bigView, 11,ResHelper.getViewId("widget_sb_zone_4"));

        setButtonIntent(context, smallView, 12, ResHelper.getViewId("widget_sb_zone_0") );
        setButtonIntent(context, smallView, 8, ResHelper.getViewId("widget_sb_zone_1"));
        setButtonIntent(context, smallView, 9, ResHelper.getViewId("widget_sb_zone_2"));
        setButtonIntent(context, smallView, 10,ResHelper.getViewId("widget_sb_zone_3"));
        setButtonIntent(context, smallView, 11,ResHelper.getViewId("widget_sb_zone_4"));

        setButtonIntent(context, smallView, 13, ResHelper.getViewId("widget_standout"));
        setButtonIntent(context, bigView, 13, ResHelper.getViewId("widget_standout"));

        // The close button sends a broadcast rather than a service intent, with action extra 3.
        Intent i = new Intent(Constants.getUpdateAction());
        i.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 3);
        PendingIntent stopIntent = PendingIntent.getBroadcast(context, 0,
              i, 0);
        bigView.setOnClickPendingIntent(ResHelper.getViewId("widget_close"), stopIntent);
        smallView.setOnClickPendingIntent(ResHelper.getViewId("widget_close"), stopIntent);

        playing = intent.getBooleanExtra("com.as.quarovex.is_playing",false);

        // The task first runs after 1 s and then every second. playCounter is bumped so
        // progressTicks carries a new value for this playback.
        if(playing && !prepareToExit){
            bigView.setImageViewResource(ResHelper.getViewId("widget_play_pause"), ResHelper.getDrawableId("notif_btn_pause" + theme));
            smallView.setImageViewResource(ResHelper.getViewId("widget_play_pause"), ResHelper.getDrawableId("notif_btn_pause" + theme));
            playCounter++;
            progressTicks = playCounter;
            NotificationProgressTicker tick = new NotificationProgressTicker(this);
            progressTask = scheduler.scheduleAtFixedRate(tick, 1, 1, TimeUnit.SECONDS);
        }
        else{
            cancelProgressTimer();
            bigView.setImageViewResource(ResHelper.getViewId("widget_play_pause"), ResHelper.getDrawableId("notif_btn_play" + theme));
            smallView.setImageViewResource(ResHelper.getViewId("widget_play_pause"), ResHelper.getDrawableId("notif_btn_play" + theme));
        }

        // The colours are read from preferences because no intent is given. This also sets
        // textColor for the next track's icon choice.
        applyTextColors(null);

        // The subclass hook runs before the post below, so its changes to the notification are
        // included.
        onNotificationUpdated();

        try {
            notificationManager.notify(getHudId(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!prepareToExit){
            autoHide = false;
        }
        keepAliveHandler = null;
    }

    /**
     * Any earlier receiver is unregistered first, so calling setup again does not leave two
     * receivers that each handle every broadcast.
     */
    private void registerPlayerReceiver(){
        if(playerReceiver != null){
            try {
                context.unregisterReceiver(playerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playerReceiver = new PlayerStateReceiver(this);
        IntentFilter pmFilter = new IntentFilter(Constants.getDataToUiAction());
        pmFilter.addAction(Constants.getCoverToUiAction());
        pmFilter.addAction("com.as.quarovex.action.updata_notification_skin");
        context.registerReceiver(playerReceiver, pmFilter);
    }

    /**
     * High importance lets the HUD appear as a heads-up popup; setting the sound to null keeps it
     * silent. It is only called on API 26 and later.
     */
    private void createHudChannel(){
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        hudChannel = new NotificationChannel(
                hudChannelId,
                "HUD Notifications",
                NotificationManager.IMPORTANCE_HIGH);
        hudChannel.setSound(null,null);
        nm.createNotificationChannel(hudChannel);
    }

    /**
     * Low-importance, silent channel for the persistent notification; it is only called on API 26
     * and later.
     */
    private void createRegularChannel(){
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        regularChannel = new NotificationChannel(
                regularChannelId,
                "Notification widget",
                NotificationManager.IMPORTANCE_LOW
        );
        regularChannel.setSound(null,null);
        nm.createNotificationChannel(regularChannel);
    }

    /**
     * cancel(true) also interrupts a tick that is running. Nulling the field lets later calls skip
     * the work.
     */
    final void cancelProgressTimer(){
        if(progressTask != null){
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    /**
     * The first send is posted to the main looper immediately, and the runnable then repeats every
     * 2000 ms until keepAliveHandler is nulled.
     */
    private void startKeepAlive(){
        if(keepAliveHandler == null){
            KeepAliveRunnable kar = new KeepAliveRunnable(this);
            keepAliveHandler = new Handler(Looper.getMainLooper());
            keepAliveHandler.post(kar);
        }
    }

    /**
     * Returns true when the average of the red, green and blue channels is at most 127. Example:
     * black text averages 0, so the result is true; white averages 255, so it is false.
     */
    private boolean isDarkTheme(){
        int c = textColor;
        if((Color.red(c) + Color.green(c) + Color.blue(c))/3 <= 127)
            return true;
        return false;
    }

    /**
     * Id under which the main notification is posted and refreshed.
     */
    public int getHudId(){
        return 1;
    }

    protected Intent getActivityIntent(Context context){
        return new Intent(context, ActivityMain.class);
    }

    /**
     * Updates only the time text and progress bar. A position at or past the end is clamped; for
     * example, 185000 with a duration of 180000 shows 180000, and progressTicks is reset.
     */
    public void updateProgress(int progressMillis,int duration){
        if(!playing) return;

        if(progressMillis >= duration){
            progressMillis = duration;
            progressTicks = 0;
        }

        // Ticks post a copy of the notification whose views are copies of the full ones: the
        // track, buttons and cover stay, and the kept views gather no actions tick after tick.
        Notification posted = notification.clone();
        // These locals shadow the fields, so only the clone's views are changed.
        RemoteViews bigView = posted.bigContentView, smallView = posted.contentView;

        bigView.setTextViewText(ResHelper.getViewId("widget_time_textView"),AppUtils.formatDuration(progressMillis));
        bigView.setProgressBar(ResHelper.getViewId("widget_track_progress"),duration,progressMillis,false);
        smallView.setTextViewText(ResHelper.getViewId("widget_time_textView"),AppUtils.formatDuration(progressMillis));
        smallView.setProgressBar(ResHelper.getViewId("widget_track_progress"), duration, progressMillis, false);
        try {
            notificationManager.notify(getHudId(), posted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles cover broadcasts. A usable loader bitmap goes into the alternating cover slot;
     * otherwise the skin's stub cover is restored.
     */
    public void onPlayerUpdate(Intent intent){
        // The loader's shared bitmap is used only for the cover action; any other action restores
        // the stub.
        Bitmap cover = null;
        if(intent.getAction().equals(Constants.getCoverToUiAction()) )
            if(CoverArtLoader.getInstance(context).bitmap != null)
                cover = CoverArtLoader.getInstance(context).bitmap;

        if(cover != null && cover.isRecycled() == false){
            coverBitmap = cover;
            updateCover(coverBitmap);
            try {
                notificationManager.notify(getHudId(), notification);
            } catch (Exception e) {
            }
        }
        else{ // Load stub cover
            restoreAlbumCover();
            lastCoverTag = "";
            try {
                notificationManager.notify(getHudId(), notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The HUD needs API above 19, a known duration, an unlocked screen, hidden false,
        // pendingRefresh false, the HUD preference on (default true) and a new, non-empty track
        // label.
        if(Build.VERSION.SDK_INT > 19) {
            boolean hudOption = MediaPreferenceCache.getInstance(context).getBoolean(Constants.hudKey, true);
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean screenLocked = myKM.isKeyguardLocked();

            if(duration != 0 && !screenLocked && !hidden && !pendingRefresh &&
                    hudOption &&
                    !lastTitleShown.equals(trackLabel)  &&
                    trackLabel.length() > 0){
                // Without a loader bitmap, the HUD uses the skin stub cover.
                if(cover != null){
                    showHudNotification(artist, title, trackPosition, cover);
                }
                else{
                    showHudNotification(artist, title, trackPosition, albumCover);
                }
            }
            else{
                // This is how the first cover update after setup consumes pendingRefresh without
                // showing a popup.
                if(pendingRefresh)
                    pendingRefresh = false;
            }
            lastTitleShown = trackLabel;
        }
    }

    /**
     * Stops broadcast handling for this manager. An error from unregistering, for example when it
     * was already unregistered, is swallowed.
     */
    public void onPlayerDetached(ServicePlayer player){
        autoHide = true;
        progressTicks = 0;
        try{
            if(context != null && playerReceiver != null){
                context.unregisterReceiver(playerReceiver);
            }
        }catch(Exception e){
        }
    }

    /**
     * The static flag affects every instance at once. Setting it to true also unregisters the
     * receiver; setting it back to false does not re-register, which only setup does.
     */
    public void setPrepareToExit(boolean ptex){
        String message = "setPrepareToExit " + ptex;
        prepareToExit = ptex;
        if(ptex) {
            try {
                context.unregisterReceiver(playerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Id of the HUD popup, which NotificationCanceller cancels.
     */
    public int getRegularId(){
        return 2;
    }

    protected Intent getServiceIntent(Context context){
        return new Intent(context, ServicePlayer.class);
    }

    /**
     * Applies two colour groups and reposts the notification. An extra in the intent overrides the
     * stored preference. For each group, 1 means black, 2 means white, and any other value uses
     * the skin's style colours. The views must already exist, so setup has to have run.
     */
    public void applyTextColors(Intent intent){

        int artistColor = 0;
        int titleColor = 0;
        // MODE_MULTI_PROCESS makes the preferences reread values that another process wrote.
        SharedPreferences prefs =
                context.getSharedPreferences(Constants.getPreferencesName(),
                        Context.MODE_MULTI_PROCESS);

        int customArtist = 0;

        if(intent != null && intent.hasExtra(Constants.notificationMainTextColorKey))
            customArtist =  intent.getIntExtra(Constants.notificationMainTextColorKey, 0);
        else
            customArtist =  prefs.getInt(Constants.notificationMainTextColorKey, 0);

        switch (customArtist){
            // The skin colours are set directly here, so artistColor stays 0 and the block below
            // is skipped.
            default: { // Default skin text color
                smallView.setTextColor(ResHelper.getViewId("widget_artist_textView"), getStyleColor("NotifSmallArtistText"));
                bigView.setTextColor(ResHelper.getViewId("widget_artist_textView"), getStyleColor("NotifBigArtistText"));
                smallView.setTextColor(ResHelper.getViewId("widget_time_textView"), getStyleColor("NotifSmallTimeText"));
                bigView.setTextColor(ResHelper.getViewId("widget_time_textView"), getStyleColor("NotifBigTimeText"));
                smallView.setTextColor(ResHelper.getViewId("widget_duration_textView"), getStyleColor("NotifSmallTimeText"));
                bigView.setTextColor(ResHelper.getViewId("widget_duration_textView"), getStyleColor("NotifBigTimeText"));
                break;
            }
            case 1:{ // black text color
                artistColor = Color.BLACK;
                break;
            }
            case 2:{ // white text color
                artistColor = Color.WHITE;
                break;
            }
        }

        if(artistColor != 0){
            smallView.setTextColor(ResHelper.getViewId("widget_artist_textView"), artistColor);
            bigView.setTextColor(ResHelper.getViewId("widget_artist_textView"), artistColor);
            smallView.setTextColor(ResHelper.getViewId("widget_time_textView"), artistColor);
            bigView.setTextColor(ResHelper.getViewId("widget_time_textView"), artistColor);
            smallView.setTextColor(ResHelper.getViewId("widget_duration_textView"), artistColor);
            bigView.setTextColor(ResHelper.getViewId("widget_duration_textView"), artistColor);
        }

        int customTitle = 0;

        if(intent != null && intent.hasExtra(Constants.notificationSecondTextColorKey))
            customTitle =  intent.getIntExtra(Constants.notificationSecondTextColorKey, 0);
        else
            customTitle =  prefs.getInt(Constants.notificationSecondTextColorKey, 0);

        switch(customTitle){
            // The title colour is read from the app context's theme, not the skin resources. A
            // missing attribute gives CYAN and an exception gives GREEN.
            default:{ // Default skin text color
                try{
                    int[] attrs = { android.R.attr.textColor };
                    TypedArray ta = context.obtainStyledAttributes(ResHelper.getStyleId("NotificationTitle"), attrs);
                    titleColor = ta.getColor(0, Color.CYAN);
                    ta.recycle();
                }catch(Exception e){
                    titleColor = Color.GREEN;
                }
                break;
            }
            case 1: { // black text color
                titleColor = Color.BLACK;
                break;
            }
            case 2:{ // white text color
                titleColor = Color.WHITE;
                break;
            }
        }

        // A resolved colour of exactly 0 (transparent) is not applied and leaves textColor
        // unchanged.
        if(titleColor != 0){
            bigView.setTextColor(ResHelper.getViewId("widget_next_track_name"), titleColor);
            bigView.setTextColor(ResHelper.getViewId("widget_playlist_name"), titleColor);
            smallView.setTextColor(ResHelper.getViewId("widget_title_textView"), titleColor);
            bigView.setTextColor(ResHelper.getViewId("widget_title_textView"), titleColor);
            textColor = titleColor;
        }

        try {
            notificationManager.notify(getHudId(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaused(boolean p){
        paused = p;
    }

    /**
     * Clearing the notification makes setup build a new base notification and attach fresh views
     * to it.
     */
    public void reset(){
        notification = null;
        lastCoverTag = "";
        setup();
    }

    public Notification getNotification(){
        return notification;
    }

    /**
     * Can be called repeatedly. The base notification is kept when it already exists, while the
     * receiver, scheduler and views are replaced on each call. The keep-alive loop starts only if
     * none is running.
     */
    public void setup(){
        if (regularChannel == null && Build.VERSION.SDK_INT >= 26) {
            createRegularChannel();
        }
        pendingRefresh = true;

        if(notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = getActivityIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
        // activity, so the new flags take effect.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT);
        if(notification == null){
            notification = new NotificationCompat.Builder(context, regularChannelId)
                    .setPriority(2)
              .setSmallIcon(ResHelper.getDrawableId("statusbar_icon"))
              .setContentIntent(pendIntent).setWhen(System.currentTimeMillis())
              .build();
        }
        if(extraAction != null && notification != null)
            extraAction.run();
        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
        notification.flags |= android.app.Notification.FLAG_NO_CLEAR;

        registerPlayerReceiver();

        scheduler = Executors.newScheduledThreadPool(7);

        // This must follow the notification's creation because it attaches the views to that
        // notification.
        refreshRemoteViews();

        startKeepAlive();

        if(resourceCallback == null){
            resourceCallback = new CoverLoadListener(this);
            ResHelper.addListener(resourceCallback);
        }
        else{
            applyTextColors(null);
        }
    }

    /**
     * Hook for subclasses; onTrackChanged calls it just before posting.
     */
    protected void onNotificationUpdated() {}

    @Override
    protected void finalize() throws Throwable
    {
        progressTicks = 0;
        super.finalize();
    }

    /**
     * Puts the stub cover into the currently visible slot, or clears it when the stub is null, and
     * skips a recycled bitmap.
     */
    public void restoreAlbumCover(){
        if (albumCover == null || (albumCover != null && albumCover.isRecycled() == false)) {
            coverBitmap = albumCover;
            bigView.setImageViewBitmap(coverViewId, coverBitmap);
            smallView.setImageViewBitmap(coverViewId, coverBitmap);
        }
    }

    /**
     * Builds both layouts against the skin package. If that fails, it falls back to the app's own
     * package with the same layout ids. The big view is attached only on API 16 and later.
     */
    @SuppressLint("NewApi")
    public void refreshRemoteViews(){
        try {
            bigView = new RemoteViews(ResHelper.getResPackage(), ResHelper.getLayoutId("widget_notification_big_layout"));
            smallView = new RemoteViews(ResHelper.getResPackage(), ResHelper.getLayoutId("widget_notification_small_layout"));
        }catch(Exception e){
            e.printStackTrace();
            bigView = new RemoteViews(context.getPackageName(), ResHelper.getLayoutId("widget_notification_big_layout"));
            smallView = new RemoteViews(context.getPackageName(), ResHelper.getLayoutId("widget_notification_small_layout"));
        }
        notification.contentView = smallView;
        if ( Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = bigView;
        }
    }

    /**
     * Estimates the position from the last broadcast. Example: currentTime 30000 sent 4500 ms ago
     * gives updateProgress(34500, duration).
     */
    public void tickProgress(){
        updateProgress(currentTime +
            (int)(System.currentTimeMillis() - timeSentMillis), duration);
    }
}
