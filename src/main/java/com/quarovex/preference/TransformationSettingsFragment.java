/*
 * Shows and persists the transformation settings: swipe effect, speed, background, reflections and
 * reduced refreshing. onCreateView inflates and styles the views, wires the listeners and puts the
 * radio buttons into two lists. onResume fills the widgets from shared preferences, and onPause
 * writes them back and sets CPager.needsPrefs. Each radio list acts as one group through its
 * shared check listener, which clears the whole list before restoring the button that changed. The
 * top bar fades a glow in on touch and acts as a back button.
 */
package com.quarovex.preference;

import android.content.Context;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.swap.CPager;

import java.util.ArrayList;
import java.util.Iterator;

public class TransformationSettingsFragment extends Fragment {
  private CheckBox reduceRefreshingCheckBox;
  private CheckBox reflectionsCheckBox;
  private RadioButton cubeEffectRadio;
  private SeekBar speedSeekBar;
  FontTextView speedText;
  private RadioButton grayBackgroundRadio;
  /**
   * Static so the static FadeTouchListener can load animations; it is set in onCreate, before any
   * touch can arrive.
   */
  private static Activity activity;
  /**
   * Holds the effect radios in the order cube, inside, none; it is filled in onCreateView and used
   * by the check listener, by loading and by saving.
   */
  ArrayList effectRadios;
  /**
   * Holds the black and then the gray background radio, and is used the same way as effectRadios.
   */
  ArrayList backgroundRadios;

  /**
   * Shared by both background radios, so checking one clears the other through backgroundRadios.
   */
  CompoundButton.OnCheckedChangeListener backgroundCheckListener = new BackgroundCheckListener(this);

  CompoundButton.OnCheckedChangeListener effectCheckListener = new EffectCheckListener(this);

  public static TransformationSettingsFragment newInstance() {
    return new TransformationSettingsFragment();
  }

  /**
   * Calls setChecked(false) on each button; the check listeners call this on the whole list before
   * re-setting the button that changed.
   */
  final void uncheckAll(ArrayList<RadioButton> radios)
  {
    Iterator iterator = radios.iterator();
    do
    {
      if (!iterator.hasNext())
        return;
      ((RadioButton)iterator.next()).setChecked(false);
    } while (true);
  }

  /**
   * Checks each radio whose view id equals id. If none matches, for example a saved -1, nothing is
   * checked here and every button keeps its state.
   */
  private void checkById(ArrayList<RadioButton> radios, int id) {
    Iterator iterator = radios.iterator();
    while (iterator.hasNext())
    {
      RadioButton radioButton = (RadioButton)iterator.next();
      if (radioButton.getId() == id)
        radioButton.setChecked(true);
    }
  }

  /**
   * Returns the id of the first checked radio in list order, or -1 when none is checked;
   * saveSettings stores this value.
   */
  private int getCheckedId(ArrayList<RadioButton> radios)
  {
    Iterator iterator = radios.iterator();
    RadioButton radio;
    do
    {
      if (!iterator.hasNext())
        return -1;
      radio = (RadioButton)iterator.next();
    }
    while (!radio.isChecked());
    return radio.getId();
  }

  public static void markChanged()
  {
    ActivityMain.settingsApplied = false;
    ActivityMain.settingsChanged = true;
  }

  private void loadSettings() {
    // Multi-process mode, so other processes see the same file.
    SharedPreferences preferences = getActivity().getSharedPreferences(Constants.transformationsKey, Context.MODE_MULTI_PROCESS);
    // When a key is absent, the defaults are the cube effect, speed step 2, the gray background
    // and both check boxes on.
    checkById(effectRadios, preferences.getInt(Constants.effectKey, cubeEffectRadio.getId()));
    speedSeekBar.setProgress(preferences.getInt(Constants.speedKey, 2));
    // Repeats the seek listener's formula because setProgress fires no change callback when the
    // value is already equal. For example, progress 2 gives 100 + 200 = 300.
    speedText.setText(100 + speedSeekBar.getProgress() * 100 + " " + getString(ResHelper.getStringId("transformations_time_unit")));
    checkById(backgroundRadios, preferences.getInt(Constants.bgKey, grayBackgroundRadio.getId()));
    reflectionsCheckBox.setChecked(preferences.getBoolean(Constants.reflectionsKey, true));
    reduceRefreshingCheckBox.setChecked(preferences.getBoolean(Constants.reduceKey, true));
  }

  private void saveSettings() {
    // Uses the same file name and mode as loadSettings; apply() writes the file asynchronously.
    SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constants.transformationsKey, Context.MODE_MULTI_PROCESS).edit();
    // With no radio checked, -1 is stored, and checkById then checks nothing on the next load.
    editor.putInt(Constants.effectKey, getCheckedId(effectRadios));
    editor.putInt(Constants.speedKey, speedSeekBar.getProgress());
    editor.putInt(Constants.bgKey, getCheckedId(backgroundRadios));
    editor.putBoolean(Constants.reflectionsKey, reflectionsCheckBox.isChecked());
    editor.putBoolean(Constants.reduceKey, reduceRefreshingCheckBox.isChecked());
    editor.apply();
    // Set on every pause, whether or not any value changed.
    CPager.needsPrefs = true;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feeds the static activity field that FadeTouchListener and styleSeekBarWithContext read.
    activity = getActivity();
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View root = paramLayoutInflater.inflate(ResHelper.getLayoutId("transformations_settings_layout"), paramViewGroup, false);
    ((FontTextView)root.findViewById(ResHelper.getViewId("topbar_tv_title"))).setText(this.getResources().getString(ResHelper.getStringId("preference_title_transformations")));
    ThemeStyler.applyDividerStyle(getActivity(), (ViewGroup) root, "settings_divider");
    StyleApplier.bindView((View) root.findViewById(ResHelper.getViewId("rlBackground")), "background");
    StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivSwipe1")), "settings_swipe_effect_off");
    StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivSwipe2")), "settings_swipe_effect_cube_outside");
    StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivSwipe3")), "settings_swipe_effect_cube_inside");
    FontTextView[] headers = new FontTextView[]{(FontTextView) root.findViewById(ResHelper.getViewId("tvHead1")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead2")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead3")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead4")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead5")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead6")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead7")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead8")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead9")), (FontTextView) root.findViewById(ResHelper.getViewId("tvHead10"))};
    StyleApplier.bindFontTextViews(headers, "TransformationSettingsHeaderText", root);
    FontTextView[] subs = new FontTextView[]{(FontTextView) root.findViewById(ResHelper.getViewId("tvSub1")), (FontTextView) root.findViewById(ResHelper.getViewId("tvSub2"))};
    StyleApplier.bindFontTextViews(subs, "TransformationSettingsSubText", root);
    ViewGroup localViewGroup1 = (ViewGroup)root.findViewById(ResHelper.getViewId("topbar_layout"));
    ImageView localImageView1 = (ImageView)root.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
    // The touch listener returns false, so the click still reaches BackClickListener once the glow
    // starts.
    localViewGroup1.setOnTouchListener(new FadeTouchListener(localImageView1));
    localViewGroup1.setOnClickListener(new BackClickListener(this));
    ViewGroup localViewGroup2 = (ViewGroup)root.findViewById(ResHelper.getViewId("topbar"));
    ThemeStyler.applyTopBarStyle(localViewGroup2, "top_bar_settings");
    speedText = (FontTextView)root.findViewById(ResHelper.getViewId("speed_tv"));
    StyleApplier.bindFontTextView(speedText, "TransformationSettingsValueText");
    speedSeekBar = (SeekBar)root.findViewById(ResHelper.getViewId("transformations_speed_sb"));
    StyleApplier.styleSeekBarWithContext(activity, speedSeekBar, "SeekBarStyle");
    this.speedSeekBar.setOnSeekBarChangeListener(this.speedSeekListener);
    reflectionsCheckBox = (CheckBox)root.findViewById(ResHelper.getViewId("transform_reflections_chb"));
    StyleApplier.styleCheckBox(this.reflectionsCheckBox, "checkbox_selector");
    reduceRefreshingCheckBox = (CheckBox)root.findViewById(ResHelper.getViewId("transform_reduce_refreshing_chb"));
    StyleApplier.styleCheckBox(reduceRefreshingCheckBox, "checkbox_selector");
    RadioButton r = (RadioButton)root.findViewById(ResHelper.getViewId("no_effect_rb"));
    StyleApplier.attachRadioButtonStyle(this.getActivity(), r, "RadioButtonStyle");
    this.cubeEffectRadio = (RadioButton) root.findViewById(ResHelper.getViewId("cube_effect_rb"));
    StyleApplier.attachRadioButtonStyle(this.getActivity(), this.cubeEffectRadio, "RadioButtonStyle");
    RadioButton r2 =  (RadioButton)root.findViewById(ResHelper.getViewId("inside_effect_rb"));
    StyleApplier.attachRadioButtonStyle(this.getActivity(), r2, "RadioButtonStyle");
    effectRadios = new ArrayList();
    effectRadios.add(this.cubeEffectRadio);
    effectRadios.add(r2);
    effectRadios.add(r);
    // All three effect radios share effectCheckListener, which makes the list behave as one radio
    // group.
    cubeEffectRadio.setOnCheckedChangeListener(this.effectCheckListener);
    r2.setOnCheckedChangeListener(this.effectCheckListener);
    r.setOnCheckedChangeListener(this.effectCheckListener);
    // The view starts with no effect checked; onResume applies the saved choice afterwards.
    uncheckAll(effectRadios);
    r = (RadioButton)root.findViewById(ResHelper.getViewId("bg_black_rb"));
    StyleApplier.attachRadioButtonStyle(this.getActivity(), r, "RadioButtonStyle");
    this.grayBackgroundRadio = (RadioButton)root.findViewById(ResHelper.getViewId("bg_gray_rb"));
    StyleApplier.attachRadioButtonStyle(this.getActivity(), this.grayBackgroundRadio, "RadioButtonStyle");
    backgroundRadios = new ArrayList();
    backgroundRadios.add(r);
    backgroundRadios.add(this.grayBackgroundRadio);
    r.setOnCheckedChangeListener(this.backgroundCheckListener);
    this.grayBackgroundRadio.setOnCheckedChangeListener(this.backgroundCheckListener);
    uncheckAll(backgroundRadios);
    return root;
  }

  /**
   * Saving on pause keeps whatever the user left set each time the fragment leaves the screen.
   */
  public void onPause()
  {
    super.onPause();
    saveSettings();
  }

  /**
   * onResume runs after onCreateView, so the widgets exist here and are refreshed from the file
   * each time the fragment returns.
   */
  public void onResume()
  {
    super.onResume();
    loadSettings();
  }

  /**
   * Fades the given glow image in on press and out on release or cancel, then hides it once the
   * fade-out's duration hint has passed. It always returns false, so the touched view still
   * handles the event and its click listener fires.
   */
  static class FadeTouchListener implements View.OnTouchListener {
    final ImageView view;

    public FadeTouchListener(ImageView paramImageView)
    {
      this.view = paramImageView;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
      int action = paramMotionEvent.getAction();
      // ACTION_CANCEL and ACTION_UP both go to the fade-out below.
      if (action != MotionEvent.ACTION_CANCEL) {
        switch (action) {
          // The glow is made visible and faded in.
          case MotionEvent.ACTION_DOWN:
            Animation animIn = AnimationUtils.loadAnimation(TransformationSettingsFragment.activity, ResHelper.getAnimId("fast_fade_in"));
            this.view.setVisibility(View.VISIBLE);
            this.view.startAnimation(animIn);
            return false;
          case MotionEvent.ACTION_UP:
            break;
          // Moves and other actions leave the glow unchanged.
          default:
            return false;
        }}
      Animation animOut = AnimationUtils.loadAnimation(TransformationSettingsFragment.activity, ResHelper.getAnimId("fast_fade_out"));
      this.view.startAnimation(animOut);
      // The Handler uses the calling thread's looper, so the hide runs on the UI thread after
      // about the length of the fade-out.
      new Handler().postDelayed(new HideFadeGlowRunnable(this), animOut.computeDurationHint());
      return false;
    }
  }

  /**
   * Set at construction like the other listener fields, so it is non-null when onCreateView
   * attaches it to the seek bar.
   */
  SeekBar.OnSeekBarChangeListener speedSeekListener= new SpeedSeekListener(this);
}
