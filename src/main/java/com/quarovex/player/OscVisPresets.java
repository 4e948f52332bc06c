/*
 * Keeps oscilloscope visualizer presets in MediaPreferenceCache. The preset names form one
 * newline-separated string under osc_vis_list. Each of a preset's nine settings sits under its own
 * key, made of a fixed prefix followed directly by the preset name. savePreset lists the name if
 * it is absent and writes all settings. removePreset rewrites the list without the name and writes
 * null to each key. getPresetSettings reads the settings back as strings, with per-key defaults.
 */
package com.quarovex.player;

import android.content.Context;

import com.quarovex.preference.MediaPreferenceCache;

/*

Functions for dealing with Oscilloscope Visualizer Presets

 */

public class OscVisPresets {

      private Context context;

      public OscVisPresets(Context paramContext) {
            this.context = paramContext;
      }


      public void removePreset(String mPresetName) {

            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            String[] mNames = readPresetList(cache);

            // Rebuilding the list keeps the original order and drops every entry equal to the
            // name, duplicates included. If nothing remains, an empty string is stored, and
            // splitting an empty string yields one empty name.
            String output = "";
            for (String name : mNames) {
                  if (!name.equals(mPresetName)) {
                        output += name + "\n";
                  }
            }

            cache.putString("osc_vis_list", output);

            // Keys join the prefix and the name with no separator, so a preset named Default uses
            // osc_vis_colorDefault.
            cache.putString("osc_vis_name" + mPresetName, null);
            cache.putString("osc_vis_color" + mPresetName, null);
            cache.putString("osc_vis_shadow" + mPresetName, null);
            cache.putString("osc_vis_transparency" + mPresetName, null);
            cache.putString("osc_vis_graph_step" + mPresetName, null);
            cache.putString("osc_vis_has_shadow" + mPresetName, null);
            cache.putString("osc_vis_filled" + mPresetName, null);
            cache.putString("osc_vis_has_echo" + mPresetName, null);
            cache.putString("osc_vis_darken_art" + mPresetName, null);

            cache.commit();
      }

      public void savePreset(String mPresetName, int mColor, int mShadowColor, boolean mHasShadow, boolean mIsFilled,
                             int mTransparency, int mGraphStep, boolean hasEcho, boolean isArtDarkened) {
            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            // Because the list is checked first, saving an existing preset again overwrites its
            // settings without adding a second entry. appendPresetName commits on its own, before
            // the settings below.
            if (isPresetListed(mPresetName, cache) == false) {
                  appendPresetName(mPresetName, cache);
            }

            cache.putString("osc_vis_name" + mPresetName, mPresetName);
            cache.putInt("osc_vis_color" + mPresetName, mColor);
            cache.putInt("osc_vis_shadow" + mPresetName, mShadowColor);
            cache.putInt("osc_vis_transparency" + mPresetName, mTransparency);
            cache.putInt("osc_vis_graph_step" + mPresetName, mGraphStep);
            cache.putBoolean("osc_vis_has_shadow" + mPresetName, mHasShadow);
            cache.putBoolean("osc_vis_filled" + mPresetName, mIsFilled);
            cache.putBoolean("osc_vis_has_echo" + mPresetName, hasEcho);
            cache.putBoolean("osc_vis_darken_art" + mPresetName, isArtDarkened);

            cache.commit();
      }

      /**
       * The match is exact and case-sensitive. With no stored list, the fallback Default\n splits
       * to [Default], so Default counts as listed before anything is saved.
       */
      public boolean isPresetListed(String mPresetName, MediaPreferenceCache cache) {
            boolean mHasPreset = false;
            String[] mNames = readPresetList(cache);

            for (String name : mNames) {
                  if (name.equals(mPresetName)) {
                        mHasPreset = true;
                        break;
                  }
            }

            return mHasPreset;
      }

      public String[] getPresetNames() {
            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            return readPresetList(cache);
      } //public String[] getPresetNames()

      public String[] readPresetList(MediaPreferenceCache cache) {
            // The split accepts \n and \r\n. String.split drops trailing empty strings, so the
            // newline each append adds never yields an empty last name.
            String mPresetNameList = cache.getString("osc_vis_list", "Default\n");
            return mPresetNameList.split("\\r?\\n"); //Split each of the visualizer names to a String array
      }

      /**
       * Default is already present through the list fallback, so its first save only writes
       * settings. Each other name is appended once, giving eight entries on a fresh store, and
       * repeat calls add no duplicates.
       */
      public void addDefaultPresets() {

            savePreset("Default", -5376, -34560, true, false, 230, 45, false, true);
            savePreset("Manual", -5376, -34560, true, false, 230, 45, false, true);
            savePreset("User 1", -65536, -65536, true, false, 230, 45, false, true);
            savePreset("User 2", -16056576, -16711926, true, false, 230, 45, false, true);
            savePreset("User 3", -16711766, -16720129, true, false, 230, 45, false, true);
            savePreset("User 4", -16723713, -15204097, true, false, 230, 45, false, true);
            savePreset("User 5", -655105, -6225665, true, false, 230, 45, false, true);
            savePreset("User 6", -1, -1, true, false, 230, 45, false, true);
      }

      public void appendPresetName(String name, MediaPreferenceCache cache) {
            // This reads the stored list, or the Default\n fallback if none exists, so the first
            // appended name lands after Default.
            String mPresetNameList = cache.getString("osc_vis_list", "Default\n");
            mPresetNameList += name + "\n";
            cache.putString("osc_vis_list", mPresetNameList);

            cache.commit();
      }


      public String[] getPresetSettings(String mPresetName) {

            //Read info for each saved oscilloscope view
            String[] dataSet = new String[9];
            // The array order is name, color, shadow color, transparency, graph step, has-shadow,
            // filled, has-echo, darken-art. Transparency and graph step come before the two
            // booleans here, unlike in savePreset's parameter order.
            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            // Each key falls back on its own. For an unknown name, every value equals the Default
            // entry written by addDefaultPresets, and the name slot holds the literal Default.
            dataSet[0] = cache.getString("osc_vis_name" + mPresetName, "Default");
            dataSet[1] = ("" + cache.getInt("osc_vis_color" + mPresetName, -5376));
            dataSet[2] = ("" + cache.getInt("osc_vis_shadow" + mPresetName, -34560));
            dataSet[3] = ("" + cache.getInt("osc_vis_transparency" + mPresetName, 230));
            dataSet[4] = ("" + cache.getInt("osc_vis_graph_step" + mPresetName, 45));
            dataSet[5] = ("" + cache.getBoolean("osc_vis_has_shadow" + mPresetName, true));
            dataSet[6] = ("" + cache.getBoolean("osc_vis_filled" + mPresetName, false));
            dataSet[7] = ("" + cache.getBoolean("osc_vis_has_echo" + mPresetName, false));
            dataSet[8] = ("" + cache.getBoolean("osc_vis_darken_art" + mPresetName, true));

            return dataSet;

      } //public String[] getPresetSettings(String mPresetName) {

}
