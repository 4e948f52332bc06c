/*
 * Runs a configuration screen for one home-screen widget. It reads the widget id from the
 * launching intent, builds the settings controls, loads saved choices from the default shared
 * preferences under keys suffixed with that id, and inflates the widget's own initial layout into
 * a preview frame sized like the widget. Every control change funnels into updatePreview, which
 * redraws the background, outline, transparency and shadow from the current control states.
 * Playback broadcasts feed updateFromIntent, and while playing a Timer ticks every 500 ms to
 * advance the shown time. Saving writes the choices back under the same keys, reports RESULT_OK
 * and sends the player service a command.
 */
package com.as.quarovex.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.colorpickerview.view.ColorPanelView;
import com.quarovex.dialogs.MenuArrayAdapter;
import com.quarovex.player.ServicePlayer;
import com.as.quarovex.theme.ThemeStyler;

import java.io.File;
import java.util.Timer;

/**
 * Acts as its own click listener for the preview's cover and transport buttons, as the seek bar
 * listener for transparency, and as the receiver of color picker results. getBackgroundName and
 * getTextColor are not final and can be overridden to change the texture drawable and text color
 * used by updatePreview.
 */
public class WidgetConfigBase extends Activity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, com.as.quarovex.colorpickerview.dialog.ColorPickerDialog.OnColorSelectedListener
{

    /**
     * Static application context, set in onCreate and used for Glide loads, radio styling and
     * dp/px conversions, so those calls need onCreate to have run first.
     */
    private static Context appContext;
    /**
     * Views inside the inflated widget preview, filled in by bindViews. A layout may lack some of
     * them, leaving the field null, which is why updateFromIntent and updateTextSizes check
     * nextTrackText, playlistNameText, playlistImage and trackPosText before use.
     */
    TextView artistText;
    TextView titleText;
    TextView nextTrackText;
    TextView timeText;
    TextView durationText;
    TextView trackPosText;
    TextView playlistNameText;
    ProgressBar progressBar;

    ImageView coverImage;
    ImageView playlistImage;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton playPauseButton;
    ImageView backgroundImage;
    ImageView outlineImage;
    ImageView shadowImage;

    /**
     * Created and registered near the end of onCreate, only when widget provider info was found;
     * onDestroy unregisters it.
     */
    BroadcastReceiver playbackReceiver;

    /**
     * Carries EXTRA_APPWIDGET_ID back to the widget host; onCreate returns it with RESULT_CANCELED
     * and saveAndFinish with RESULT_OK.
     */
    Intent resultIntent;
    /**
     * Settings controls from the activity's own layout. The three background radios and the three
     * outline radios each act as a group kept exclusive by the select methods, and their checked
     * states are what updatePreview and saveSettings read.
     */
    RadioButton bgTextureRadio;
    RadioButton bgTexture2Radio;
    RadioButton bgColorRadio;
    ColorPanelView bgColorPanel;
    RadioButton outlineNoneRadio;
    RadioButton outlineTextureRadio;
    RadioButton outlineColorRadio;
    ColorPanelView outlineColorPanel;
    /**
     * Its progress is used directly as the background image alpha and is stored unchanged;
     * onProgressChanged snaps it to whole 10 percent steps.
     */
    SeekBar transparencySeekBar;
    TextView transparencyText;
    TextView heightLimitText;
    /**
     * The bar shows the height limit in dp with a maximum of 120, while the stored preference
     * value is in pixels.
     */
    SeekBar heightLimitSeekBar;

    CheckBox shadowCheckBox;

    /**
     * The inflated widget layout shown in the preview
     */
    View widgetView;
    /**
     * Container resized to the widget's dimensions; the provider's layout is inflated into it.
     */
    FrameLayout previewFrame;

    /**
     * Indicates whether the player is currently playing
     */
    boolean isPlaying = false;
    /**
     * Position and length from the last broadcast, in milliseconds, since updateProgress adds
     * elapsed System.currentTimeMillis time to currentTime and compares the sum with duration.
     */
    int currentTime = 0;
    int duration = 0;
    /**
     * Send timestamp of the last broadcast, the starting point for the elapsed time that
     * updateProgress adds.
     */
    long sendTime = 0;
    /**
     * Our widget id
     */
    int appWidgetId = 0;
    /**
     * Preview size taken from BaseWidget.getWidgetSize and applied to previewFrame; both stay 0
     * when no widget info is found.
     */
    int widgetWidth;
    int widgetHeight;
    /**
     * Text size selector for our widget
     */
    Spinner textSizeSpinner = null;
    /**
     * Used for updating the progress of the widget
     */
    Timer progressTimer = null;
    /**
     * The current image, we need this to check whether it has changed.
     */
    private String albumImagePath = "";
    /**
     * Target color 1: outlines; target color 2: background
     */
    int colorTarget = 1;
    /**
     * One listener shared by both color panels; it tells them apart by view id.
     */
    View.OnClickListener colorPanelListener = new ColorPanelClickListener(this);

    /**
     * Opens the picker dialog seeded with the given color. The pick comes back through
     * onColorPicked on this activity, which applies it to the panel chosen by colorTarget, so
     * callers set colorTarget before calling this.
     */
    void showColorPicker(int color)
    {
        com.as.quarovex.colorpickerview.dialog.ColorPickerDialog dialog = com.as.quarovex.colorpickerview.dialog.ColorPickerDialog.newInstance();

        dialog.setTarget(this, color);
        dialog.show(getFragmentManager(), "colorPickerTag");
    }


    /**
     * Copies a playback broadcast into the preview. Missing extras fall back to 0, false or null
     * text. Any exception, such as a required view absent from the preview layout, is only logged,
     * leaving later fields not updated.
     */
    void updateFromIntent(Intent intent)
    {
        try
        {
            // isPlaying still holds the previous broadcast's state here, so a timer started for a
            // playing state is cancelled before a new one may be created below and at most one
            // keeps ticking.
            if(isPlaying && progressTimer != null)
            {
                progressTimer.cancel();
                progressTimer.purge();
            }

            artistText.setText(intent.getStringExtra("com.as.quarovex.artist"));
            titleText.setText(intent.getStringExtra("com.as.quarovex.title"));
            if(nextTrackText != null)
                nextTrackText.setText(intent.getStringExtra("com.as.quarovex.next_track"));
            // The position extra is zero-based: position 5 with playlist_size 15 shows "6/15";
            // with both extras missing it shows "1/0".
            String trackPos = String.valueOf(intent.getIntExtra("com.as.quarovex.position", 0) + 1) + "/" + String.valueOf(intent.getIntExtra("com.as.quarovex.playlist_size", 0));
            trackPosText.setText(trackPos);
            if(playlistNameText != null)
                playlistNameText.setText(intent.getStringExtra("com.as.quarovex.current_playlist_name"));
            if(playlistImage != null)
            {
                // Id 0 selects the queue icon and 1 the favorite icon; every other id, including
                // negatives, gets the playlist icon.
                int id = intent.getIntExtra("com.as.quarovex.current_playlist_id", 0);
                if(id == 0)
                    playlistImage.setImageDrawable(ResHelper.getDrawable("tab_ic_queue"));
                else if(id == 1)
                    playlistImage.setImageDrawable(ResHelper.getDrawable("tab_ic_favorite"));
                else
                    playlistImage.setImageDrawable(ResHelper.getDrawable("tab_ic_playlist"));
            }
            String currentAlbumImage = intent.getStringExtra("com.as.quarovex.album_image");
            if(currentAlbumImage != null)
            {
                // The cover is reloaded only when the path differs, ignoring case, from the one
                // last loaded, so repeated broadcasts for the same track do not start new Glide
                // loads.
                if(albumImagePath == null || albumImagePath.length() == 0 ||
                        currentAlbumImage.compareToIgnoreCase(albumImagePath) != 0)
                {
                    albumImagePath = currentAlbumImage;
                    // Glide is given a file URI string built from the local path.
                    String currentAlbumUri = Uri.fromFile(new File(albumImagePath)).toString();
                    Glide.with(appContext).load(currentAlbumUri).asBitmap().into(coverImage);
                }
            }
            else
            {
                // Without an album image extra the default cover drawable is shown.
                coverImage.setImageDrawable(ResHelper.getDrawable("widget_album_cover"));
            }
            // Calculate the time that the command was sent
            // This is to synchronize the current time and not let it stop
            sendTime = intent.getLongExtra("com.as.quarovex.time_od_sending", System.currentTimeMillis());
            // A missing send time defaults to now, making the elapsed time zero at receipt;
            // negative positions are clamped to 0 below.
            currentTime = intent.getIntExtra("com.as.quarovex.current_time", 0);
            if(currentTime < 0)
                currentTime = 0;
            duration = intent.getIntExtra("com.as.quarovex.duration", 0);
            timeText.setText(AppUtils.formatDuration(currentTime));
            durationText.setText(AppUtils.formatDuration(duration));

            // Max is set before progress because ProgressBar clamps progress to the current max.
            progressBar.setMax(duration);
            progressBar.setProgress(currentTime);

            isPlaying = intent.getBooleanExtra("com.as.quarovex.is_playing", false);
            // Ticks begin 500 ms after this broadcast and repeat every 500 ms until cancelled
            // here, in updateFromIntent or when the time reaches duration.
            if(isPlaying)
            {
                playPauseButton.setImageDrawable(ResHelper.getDrawable("sidebar_btn_pause"));
                progressTimer = new Timer();
                progressTimer.schedule(new ProgressTimerTask(this), 500, 500);
            }
            else
                playPauseButton.setImageDrawable(ResHelper.getDrawable("sidebar_btn_play"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Bind the right views to the right vars and add onClickListeners
     */
    private void bindViews()
    {
        // Views are looked up inside widgetView with ids from ResHelper.getViewIdInPackage,
        // whereas the activity's own controls use getViewId.
        artistText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_artist_textView"));
        titleText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_title_textView"));
        nextTrackText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_next_track_name"));
        timeText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_time_textView"));
        durationText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_duration_textView"));
        trackPosText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_track_pos_in_list"));
        progressBar = (ProgressBar) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_track_progress"));

        coverImage = (ImageView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_cover"));
        nextButton = (ImageButton) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_next"));
        previousButton = (ImageButton) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_previous"));
        playPauseButton = (ImageButton) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_play_pause"));
        playlistNameText = (TextView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_playlist_name"));
        playlistImage = (ImageView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_playlist_img"));
        backgroundImage = (ImageView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_background"));
        outlineImage = (ImageView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_outline"));
        shadowImage = (ImageView) widgetView.findViewById(ResHelper.getViewIdInPackage("widget_shadow"));

        // The root layout, the cover and the three transport buttons all route to this activity's
        // onClick.
        widgetView.findViewById(ResHelper.getViewIdInPackage("widget_layout")).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
    }

    /**
     * Set the preview defaults
     */
    private void setPreviewDefaults()
    {
        try
        {
            // Placeholder values so the preview looks populated before the first playback
            // broadcast arrives.
            artistText.setText("Artist");
            titleText.setText("Title");
            if(nextTrackText != null)
                nextTrackText.setText("Next Artist - Title");
            timeText.setText("05:32");
            durationText.setText("07:46");
            trackPosText.setText("6/15");

            progressBar.setProgress(55);
            progressBar.setMax(100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Update the progressBar
     */
    final void updateProgress()
    {
        // Called on the UI thread by ProgressUpdateRunnable on each timer tick; does nothing once
        // paused.
        if(!isPlaying)
            return;

        // The elapsed time since sending is added to the reported position: currentTime 60000 sent
        // 1500 ms ago shows 61500. Measuring from sendTime rather than counting ticks keeps the
        // shown time from drifting with timer delays.
        int timePassed = (int) (System.currentTimeMillis() - sendTime);
        int newTime = currentTime + timePassed;

        // Once the estimate reaches the track length it is pinned to duration and the timer stops;
        // the next playing broadcast starts a new one.
        if(newTime >= duration)
        {
            newTime = duration;
            progressTimer.cancel();
            progressTimer.purge();
        }

        timeText.setText(AppUtils.formatDuration(newTime));

        progressBar.setMax(duration);
        progressBar.setProgress(newTime);
    }

    /**
     * Update the preview background and outlines
     */
    final void updatePreview()
    {
        try
        {
            // The first texture uses the drawable named by getBackgroundName and the second a
            // fixed metal drawable; both clear any tint and take their text color from
            // getTextColor.
            if(bgTextureRadio.isChecked())
            {
                backgroundImage.setColorFilter(0);
                backgroundImage.setImageDrawable(ResHelper.getDrawable(getBackgroundName()));

                this.nextTrackText.setTextColor(this.getTextColor());

                this.titleText.setTextColor(this.getTextColor());
                this.playlistNameText.setTextColor(this.getTextColor());
            }
            else if(bgTexture2Radio.isChecked())
            {
                backgroundImage.setColorFilter(0);
                backgroundImage.setImageDrawable(ResHelper.getDrawable("widget_bg_metal"));
                this.nextTrackText.setTextColor(this.getTextColor());

                this.titleText.setTextColor(this.getTextColor());
                this.playlistNameText.setTextColor(this.getTextColor());
            }
            else
            {
                // Plain color mode draws a neutral shape tinted with the background panel color.
                backgroundImage.setImageDrawable(ResHelper.getDrawable("widget_shape"));
                backgroundImage.setColorFilter(bgColorPanel.getColor());
                int bgcolor = bgColorPanel.getColor();
                // Text color follows the mean of the red, green and blue channels: 0xff000000
                // averages 0 and gets white text, 0xffcccccc averages 204 and gets black.
                int l = (Color.red(bgcolor) + Color.blue(bgcolor) + Color.green(bgcolor)) / 3;
                if(l < 128)
                {
                    this.nextTrackText.setTextColor(Color.WHITE);
                    this.titleText.setTextColor(Color.WHITE);
                    this.playlistNameText.setTextColor(Color.WHITE);
                }
                else
                {
                    this.nextTrackText.setTextColor(Color.BLACK);
                    this.titleText.setTextColor(Color.BLACK);
                    this.playlistNameText.setTextColor(Color.BLACK);
                }
            }

            // Alpha comes straight from the transparency bar's progress on the 0 to 255 image
            // alpha scale, so 255 is opaque and 0 fully transparent.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            { // API 16 and higher
                backgroundImage.setImageAlpha(transparencySeekBar.getProgress());
            }
            else
            {//API 15 and lower
                backgroundImage.setAlpha(transparencySeekBar.getProgress());
            }

            // INVISIBLE rather than GONE keeps the outline's space in the layout.
            if(outlineNoneRadio.isChecked())
                outlineImage.setVisibility(View.INVISIBLE);
            else if(outlineTextureRadio.isChecked())
            {
                outlineImage.setVisibility(View.VISIBLE);
                // The tint is cleared so the texture shows its own colors, while the color mode
                // tints a plain border drawable instead.
                outlineImage.setColorFilter(0);
                outlineImage.setImageDrawable(ResHelper.getDrawable("widget_texture_border"));
            }
            else
            {
                outlineImage.setVisibility(View.VISIBLE);
                outlineImage.setImageDrawable(ResHelper.getDrawable("widget_border"));
                outlineImage.setColorFilter(outlineColorPanel.getColor());
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            { // API 16 and higher
                // The shadow is shown or hidden through alpha 255 or 0 rather than through
                // visibility.
                if(shadowCheckBox.isChecked())
                {
                    shadowImage.setImageAlpha(255);
                }
                else
                {
                    shadowImage.setImageAlpha(0);
                }
            }
            else
            {//API 15 and lower
                if(shadowCheckBox.isChecked())
                {
                    shadowImage.setAlpha(255);
                }
                else
                {
                    shadowImage.setAlpha(0);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Updates the textsizes
     */
    final void updateTextSizes()
    {
        // The base size is the platform's small device-default text size in pixels;
        // getDimensionPixelSize gives -1 if the attribute is missing.
        TypedArray array = obtainStyledAttributes(android.R.style.TextAppearance_DeviceDefault_Small, new int[]{
                android.R.attr.textSize
        });
        float size = array.getDimensionPixelSize(0, -1);

        // The code treats the selected item id as the spinner position, so item 7 ("+2") adds 2 sp
        // to the base and item 5 ("normal") leaves it unchanged.
        float newsize = size + AppUtils.spToPx(textSizeSpinner.getSelectedItemId() - 5, this);
        if(playlistNameText != null)
            playlistNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        if(nextTrackText != null)
            nextTrackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        // Layouts without a track position view stop here, so time, duration, artist and title
        // keep their layout sizes.
        if(trackPosText == null)
            return;
        // Track position is drawn 2 sp smaller than the other texts.
        trackPosText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize - AppUtils.spToPx(2F, this));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        // Matched by simple class name: for the medium configuration class, artist and title come
        // out 2 sp larger than the time texts.
        if(this.getClass().getSimpleName().equals(WidgetConfigMedium.class.getSimpleName()))//For Medium Widgets
            newsize += AppUtils.spToPx(2F, this);
        artistText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsize);
    }

    final void selectOutlineNone()
    {
        // All three outline radios are set explicitly so exactly one stays checked; updatePreview
        // and saveSettings test them in the order none, texture, color.
        outlineNoneRadio.setChecked(true);
        outlineTextureRadio.setChecked(false);
        outlineColorRadio.setChecked(false);
    }

    final void selectOutlineTexture()
    {
        outlineNoneRadio.setChecked(false);
        outlineTextureRadio.setChecked(true);
        outlineColorRadio.setChecked(false);
    }

    final void selectOutlineColor()
    {
        outlineNoneRadio.setChecked(false);
        outlineTextureRadio.setChecked(false);
        outlineColorRadio.setChecked(true);
    }

    /**
     * Select the Texture background
     */
    final void selectBackgroundTexture()
    {
        // All three background radios are set explicitly so exactly one stays checked;
        // updatePreview and saveSettings test them in the order texture, second texture, color.
        bgTextureRadio.setChecked(true);
        bgTexture2Radio.setChecked(false);
        bgColorRadio.setChecked(false);
    }

    final void selectBackgroundTexture2()
    {
        bgTextureRadio.setChecked(false);
        bgTexture2Radio.setChecked(true);
        bgColorRadio.setChecked(false);
    }

    /**
     * Select the PlainColor background
     */
    final void selectBackgroundColor()
    {
        bgTextureRadio.setChecked(false);
        bgTexture2Radio.setChecked(false);
        bgColorRadio.setChecked(true);
    }

    /**
     * Load the settings
     */
    private void loadSettings()
    {
        // Reads the keys saveSettings writes, each suffixed with appWidgetId, so every widget
        // instance keeps its own look.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        /****************************
         * Load background settings
         ***************************/
        if(prefs.getInt("widget_background_type_" + appWidgetId, 0) == 0)
            selectBackgroundTexture();
        else if(prefs.getInt("widget_background_type_" + appWidgetId, 0) == 1)
            selectBackgroundTexture2();
        else
            selectBackgroundColor();

        /***************************
         * Load outline settings
         ***************************/
        if(prefs.getInt("widget_outline_type_" + appWidgetId, 1) == 0)
            selectOutlineNone();
        else if(prefs.getInt("widget_outline_type_" + appWidgetId, 1) == 1)
            selectOutlineTexture();
        else
            selectOutlineColor();

        // Unsaved widgets get background type 0 (first texture), outline type 1 (texture), an
        // opaque black background color and the outline color of the resource named
        // textNameArtist.
        bgColorPanel.setColor(prefs.getInt("widget_background_color_" + appWidgetId, 0xff000000));
        outlineColorPanel.setColor(prefs.getInt("widget_outline_color_" + appWidgetId,
                getResources().getColor(ResHelper.getColorId("textNameArtist"))));

        /***************************
         * Load transparency and shadow setting
         ***************************/
        transparencySeekBar.setProgress(prefs.getInt("widget_background_transparence_" + appWidgetId, 255));
        // The percent label rounds to the nearest whole number: progress 255 shows 100% and 128
        // shows 50%.
        transparencyText.setText(String.valueOf((transparencySeekBar.getProgress() * 100 + 127) / 255) + "%");
        shadowCheckBox.setChecked(prefs.getBoolean("widget_shadow_transparence_" + appWidgetId, true));

        /***************************
         * Load text size setting
         ***************************/
        if(textSizeSpinner != null)
            textSizeSpinner.setSelection(prefs.getInt("widget_setting_text_size_" + appWidgetId, 0) + 5);

        /***************************
         * Load height limit setting
         ***************************/
        int defHeightLimit = 0;
        // Screens with a diagonal of 5 inches or more default to a height limit of 40 dp for the
        // medium configuration and 20 dp for others, converted to pixels; smaller screens, or a
        // failed diagonal lookup returning 0, default to 0.
        final double diagonal = getScreenDiagonal();
        if(diagonal >= 5)
        {
            if(this.getClass().getSimpleName().equals(WidgetConfigMedium.class.getSimpleName()))//For Medium Widgets
                defHeightLimit = (int) AppUtils.dpToPx(40f, appContext);//-40dp
            else
                defHeightLimit = (int) AppUtils.dpToPx(20f, appContext);//-20dp
        }
        // The limit is stored in pixels and converted back to dp for the bar, so the value
        // round-trips through dpToPx in saveSettings.
        int heightlimit = prefs.getInt("widget_setting_height_limit_value" + appWidgetId, defHeightLimit);
        heightLimitSeekBar.setProgress((int) AppUtils.pxToDp(heightlimit, appContext));
        // The label shows the limit as a reduction, for example "-20dp".
        heightLimitText.setText("-" + String.valueOf(heightLimitSeekBar.getProgress()) + "dp");
    }

    /**
     * Save the settings
     */
    private void saveSettings()
    {
        // Writes each control's state under the per-widget keys that loadSettings reads; apply
        // updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        /***************************
         * Save background settings
         ***************************/
        if(bgTextureRadio.isChecked()){
            // Background type codes are 0 first texture, 1 second texture, 2 color; outline codes
            // are 0 none, 1 texture, 2 color. With no radio checked the previous value is kept.
            editor.putInt("widget_background_type_" + appWidgetId, 0);
        }
        else if(bgTexture2Radio.isChecked()){
            editor.putInt("widget_background_type_" + appWidgetId, 1);
        }
        else if(bgColorRadio.isChecked()){
            editor.putInt("widget_background_type_" + appWidgetId, 2);
        }

        if(outlineNoneRadio.isChecked()){
            editor.putInt("widget_outline_type_" + appWidgetId, 0);
        }
        else if(outlineTextureRadio.isChecked()){
            editor.putInt("widget_outline_type_" + appWidgetId, 1);
        }
        else if(outlineColorRadio.isChecked()){
            editor.putInt("widget_outline_type_" + appWidgetId, 2);
        }

        // Both colors are saved even when their color mode is not selected, so switching back
        // later restores the chosen color.
        editor.putInt("widget_background_color_" + appWidgetId, bgColorPanel.getColor());
        editor.putInt("widget_outline_color_" + appWidgetId, outlineColorPanel.getColor());

        /***************************
         * Save transparency and shadow setting
         ***************************/
        editor.putInt("widget_background_transparence_" + appWidgetId, transparencySeekBar.getProgress());
        editor.putBoolean("widget_shadow_transparence_" + appWidgetId, shadowCheckBox.isChecked());

        /***************************
         * Save text size
         ***************************/
        if(textSizeSpinner != null)
            editor.putInt("widget_setting_text_size_" + appWidgetId, (int) textSizeSpinner.getSelectedItemId() - 5);

        /***************************
         * Save height limit
         ***************************/
        editor.putInt("widget_setting_height_limit_value" + appWidgetId, (int) AppUtils.dpToPx((float) heightLimitSeekBar.getProgress(), appContext));

        editor.apply();
    }

    private void notifyWidgetUpdate()
    {
        // Sends command 114 through the player command action; on API 26 and later
        // startForegroundService is used because background service starts are restricted there.
        Intent player = new Intent(this, ServicePlayer.class);
        player.setAction(Constants.getPlayerCommandAction());
        player.putExtra("command", 114);
        if(Build.VERSION.SDK_INT >= 26)
            this.startForegroundService(player);
        else
            startService(player);
    }

    /**
     * Its result is passed to ResHelper.getDrawable as the first background texture in
     * updatePreview.
     */
    String getBackgroundName()
    {
        return "";
    }

    /**
     * Changed the color for a textbox
     */
    @Override
    public void onColorPicked(int color, boolean selected, int dialogId)
    {
        // Ignored unless the dialog reports a selection; colorTarget 1 updates the outline panel
        // and 2 the background panel, and any other value only refreshes the preview.
        if(selected)
        {
            switch (colorTarget)
            {
                case 1:
                    outlineColorPanel.setColor(color);
                    break;
                case 2:
                    bgColorPanel.setColor(color);
                    break;
            }
            updatePreview();
        }
    }

    /**
     * Text color for the title, next track and playlist name on texture backgrounds.
     */
    protected int getTextColor()
    {
        return Color.BLACK;
    }

    /**
     * Settings are written first so the service command sent last follows the new values; finish
     * only schedules the close, so the calls after it still run.
     */
    public void saveAndFinish()
    {
        //Save all settings
        saveSettings();

        //Set the result
        setResult(RESULT_OK, resultIntent);

        //Finish the activity
        finish();

        //Notify the widget to update
        notifyWidgetUpdate();
    }

    /**
     * Physical diagonal in inches from pixels over dpi on each axis: 1080 px at 400 xdpi and 1920
     * px at 400 ydpi give 2.7 and 4.8, so sqrt(7.29 + 23.04) is about 5.5. Any failure returns 0.
     */
    public double getScreenDiagonal()
    {
        try
        {
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            double x = dm.widthPixels / dm.xdpi;
            double y = dm.heightPixels / dm.ydpi;
            return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
        catch (Throwable t)
        {
            return 0f;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back counts as saving: the settings are stored and RESULT_OK replaces the cancelled
        // result set in onCreate.
        saveAndFinish();
        super.onBackPressed();
    }

    /***********************
     * onClick Listener
     *********************/
    @Override
    public void onClick(View view)
    {
        // The cover and widgetView open the main activity; any other clicked view sends a player
        // command, with 4, 5 and 3 chosen for next, previous and play/pause.
        if(view == coverImage || view == widgetView)
        {
            startActivity(new Intent(this, ActivityMain.class));
        }
        else
        {
            Intent intent = new Intent(this, ServicePlayer.class);
            intent.setAction(Constants.getPlayerCommandAction());
            if(view == nextButton)
                intent.putExtra("command", 4);
            else if(view == previousButton)
                intent.putExtra("command", 5);
            else if(view == playPauseButton)
                intent.putExtra("command", 3);

            // Same API 26 split as in notifyWidgetUpdate.
            if(Build.VERSION.SDK_INT >= 26)
                this.startForegroundService(intent);
            else
                startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {//statusbar color
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // An optional skin package name is handed to ResHelper before any of the resource lookups
        // below.
        SharedPreferences sh = getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
        String skinName = sh.getString(Constants.skinPkgKey, null);
        if(skinName != null)
        {
            ResHelper.setResPackage(skinName, null);
        }

        // appContext must be set before the radio styling and loadSettings calls that use it.
        appContext = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        if(extras != null)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The field starts at 0, which equals INVALID_APPWIDGET_ID, so a launch without extras
        // also leads to finish.
        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A cancelled result is the default so that leaving without saving tells the widget host
        // the configuration was abandoned; only saveAndFinish replaces it.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(ResHelper.getLayoutId("widget_config_layout"));

        FontTextView tvTitle = findViewById(ResHelper.getViewId("topbar_tv_title"));
        tvTitle.setText(getResources().getString(ResHelper.getStringId("widget_quarovex")));

        /*********************
         * Initialize Views
         *********************/
        StyleApplier.attachViewBackground(findViewById(ResHelper.getViewId("scrollView")), "widget_config_bg_color");

        ThemeStyler.applyTopBarStyle(
                findViewById(ResHelper.getViewId("rlTopBar")),
                "app_icon"
        );

        // Styled action button
        Button closeButton = findViewById(ResHelper.getViewId("closeBtn"));

        // Primary text views
        StyleApplier.bindFontTextViews(new FontTextView[] {
                findViewById(ResHelper.getViewId("tvWidgetTransparency")),
                findViewById(ResHelper.getViewId("text_shadow"))
        }, "WidgetSettingsPrimaryText", closeButton);

        // Radio button labels
        StyleApplier.bindFontTextViews(new FontTextView[] {
                findViewById(ResHelper.getViewId("tvRadio1")),
                findViewById(ResHelper.getViewId("tvRadio2")),
                findViewById(ResHelper.getViewId("tvRadio3")),
                findViewById(ResHelper.getViewId("tvRadio4")),
                findViewById(ResHelper.getViewId("tvRadio5")),
                findViewById(ResHelper.getViewId("tvRadio6"))
        }, "WidgetSettingsComboText", closeButton);

        // Secondary text views
        StyleApplier.bindFontTextViews(new FontTextView[] {
                findViewById(ResHelper.getViewId("tvBackgroundHead")),
                findViewById(ResHelper.getViewId("tvOutlineHead")),
                findViewById(ResHelper.getViewId("viz_settings_seekbar_thumb_indicator")),
                findViewById(ResHelper.getViewId("tvWidgetHeightLimit")),
                findViewById(ResHelper.getViewId("widget_height_limit_indicator")),
                findViewById(ResHelper.getViewId("widget_text_size_label"))
        }, "WidgetSettingsSecondaryText", closeButton);

        StyleApplier.bindView(closeButton, "dialog_btn_selector");
        StyleApplier.attachViewBackground(closeButton, "pref_button_selector");
        // The close button saves and finishes, the same as Back.
        closeButton.setOnClickListener(
                new SaveClickListener(this)
        );

        /*****************************
         * Initialize radiobuttons
         *****************************/
        bgTextureRadio = (RadioButton) findViewById(ResHelper.getViewId("widget_background_use_texture"));
        StyleApplier.attachRadioButtonStyle(appContext, bgTextureRadio, "RadioButtonStyle");
        bgTextureRadio.setOnClickListener(
                new BackgroundTextureClickListener(this)
        );

        bgTexture2Radio = (RadioButton) findViewById(ResHelper.getViewId("widget_background_use_texture2"));
        StyleApplier.attachRadioButtonStyle(appContext, bgTexture2Radio, "RadioButtonStyle");
        bgTexture2Radio.setOnClickListener(
                new BackgroundTexture2ClickListener(this)
        );

        bgColorRadio = (RadioButton) findViewById(ResHelper.getViewId("widget_background_use_color"));
        StyleApplier.attachRadioButtonStyle(appContext, bgColorRadio, "RadioButtonStyle");
        bgColorRadio.setOnClickListener(
                new BackgroundColorClickListener(this)
        );

        outlineNoneRadio = (RadioButton) findViewById(ResHelper.getViewId("widget_outline_not_use"));
        StyleApplier.attachRadioButtonStyle(appContext, outlineNoneRadio, "RadioButtonStyle");
        outlineNoneRadio.setOnClickListener(
                new OutlineNoneClickListener(this)
        );

        outlineTextureRadio = (RadioButton) findViewById(ResHelper.getViewId("widget_outline_use_texture"));
        StyleApplier.attachRadioButtonStyle(appContext, outlineTextureRadio, "RadioButtonStyle");
        outlineTextureRadio.setOnClickListener(
                new OutlineTextureClickListener(this)
        );

        outlineColorRadio = (RadioButton) findViewById(ResHelper.getViewId("widget_outline_use_color"));
        StyleApplier.attachRadioButtonStyle(appContext, outlineColorRadio, "RadioButtonStyle");
        outlineColorRadio.setOnClickListener(
                new OutlineColorClickListener(this)
        );

        /*****************************
         * Initialize ColorPanels
         *****************************/
        bgColorPanel = (ColorPanelView) findViewById(ResHelper.getViewId("widget_background_color"));
        // Both panels share colorPanelListener, which opens the picker for whichever panel was
        // clicked.
        bgColorPanel.setOnClickListener(colorPanelListener);

        outlineColorPanel = (ColorPanelView) findViewById(ResHelper.getViewId("widget_outline_color"));
        outlineColorPanel.setOnClickListener(colorPanelListener);

        // Eleven size steps with "normal" at index 5; saveSettings stores index minus 5 and
        // loadSettings selects the stored value plus 5, so -5 maps to index 0 and +5 to index 10.
        String[] items = {"-5", "-4", "-3", "-2", "-1", getResources().getString(ResHelper.getStringId("widget_text_size_normal")), "+1", "+2", "+3", "+4", "+5"};
        MenuArrayAdapter adp = new MenuArrayAdapter(this, ResHelper.getLayoutId("simple_spinner_dropdown_item"), items);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textSizeSpinner = (Spinner) findViewById(ResHelper.getViewId("widget_text_size"));
        textSizeSpinner.setAdapter(adp);
        textSizeSpinner.setOnItemSelectedListener(new TextSizeSelectedListener(this));

        /**
         * TextView showing the transparency percentage of the seekBar
         */
        transparencyText = (TextView) findViewById(ResHelper.getViewId("viz_settings_seekbar_thumb_indicator"));
        transparencySeekBar = (SeekBar) findViewById(ResHelper.getViewId("widget_background_transparence"));
        StyleApplier.styleSeekBarWithContext(this, transparencySeekBar, "SeekBarStyle");
        // Listeners are attached before loadSettings, so its setProgress and setChecked calls
        // already reach onProgressChanged and updatePreview while the preview views are still
        // unbound; updatePreview's catch absorbs that, and the full redraw runs after bindViews.
        transparencySeekBar.setOnSeekBarChangeListener(this);

        shadowCheckBox = (CheckBox) findViewById(ResHelper.getViewId("shadow_chb"));
        shadowCheckBox.setBackgroundDrawable(null);
        StyleApplier.styleCheckBox(shadowCheckBox, "checkbox_selector");
        // checkListener is a field initialized when the instance is constructed, so it exists here
        // even though it is declared at the end of the class.
        shadowCheckBox.setOnCheckedChangeListener(checkListener);

        heightLimitText = (TextView) findViewById(ResHelper.getViewId("widget_height_limit_indicator"));
        heightLimitSeekBar = (SeekBar) findViewById(ResHelper.getViewId("widget_height_limit_value"));
        StyleApplier.styleSeekBarWithContext(this, heightLimitSeekBar, "SeekBarStyle");
        // The height limit bar runs from 0 to 120 dp.
        heightLimitSeekBar.setMax(120);
        heightLimitSeekBar.setOnSeekBarChangeListener(
                new HeightLimitSeekBarListener(this)
        );

        // Load the previous choices
        loadSettings();

        previewFrame = (FrameLayout) findViewById(ResHelper.getViewId("preview"));

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo widgetInfo = widgetManager.getAppWidgetInfo(appWidgetId);

        // Without provider info for this id there is nothing to preview, so onCreate stops before
        // inflating, registering the receiver or sending the service command.
        if(widgetInfo == null)
            return;

        // Index 0 is used as the width and index 1 as the height of the preview frame.
        int[] widthandheight = BaseWidget.getWidgetSize(appWidgetId, this);

        widgetWidth = widthandheight[0];
        widgetHeight = widthandheight[1];

        ViewGroup.LayoutParams params = previewFrame.getLayoutParams();
        params.width = widgetWidth;
        params.height = widgetHeight;

        previewFrame.setLayoutParams(params);

        // The provider's initialLayout is inflated into previewFrame, so the preview uses the same
        // layout as the home-screen widget.
        widgetView = LinearLayout.inflate(this, widgetInfo.initialLayout, previewFrame);
        // bindViews must run before setPreviewDefaults, updatePreview and any broadcast, since all
        // of them use the bound views.
        bindViews();
        setPreviewDefaults();

        playbackReceiver = new PlaybackReceiver(this);
        //Register the receiver(s)
        IntentFilter intentFilter = new IntentFilter(Constants.getDataToWidgetAction());
        // The receiver is registered only after the views are bound, so updateFromIntent never
        // runs against unbound views.
        registerReceiver(playbackReceiver, intentFilter);

        // Initialize preview
        updatePreview();

        //Notify the widget to update
        notifyWidgetUpdate();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering throws when onCreate returned before registering the receiver, so the
        // failure is caught and logged.
        try
        {
            unregisterReceiver(playbackReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if(transparencySeekBar == seekBar)
        {
            // Progress becomes a rounded percent, floored to tens, then back to the bar's scale:
            // 200 gives 78, then 70, then 178. Calling setProgress re-enters this method, but a
            // snapped value maps back to the same percent, so the second pass sets an unchanged
            // value and stops.
            progress = (progress * 100 + 127) / 255;
            progress = (progress / 10) * 10;
            seekBar.setProgress(progress * 255 / 100);
            transparencyText.setText(String.valueOf(progress) + "%");
            // The label and preview follow every change, including ones set in code by
            // loadSettings.
            updatePreview();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Nothing
    }

    /**
     * Shared by the shadow check box, so any change to it redraws the preview.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new PreviewCheckListener(this);
}
