/*
 * Keeps wave visualizer presets in MediaPreferenceCache, with the same layout as the oscilloscope
 * presets. The names form a newline-separated list under mwav_vis_list, and each setting has a key
 * made of a prefix plus the preset name. Colors are held as one string in which every value is
 * followed by a semicolon. savePreset lists the name if it is absent and writes every setting.
 * removePreset rewrites the list without the name and writes null to each key. getPresetSettings
 * returns a 13-slot string array, using a default for any missing key.
 */
package com.quarovex.player;

import android.content.Context;
import android.graphics.Color;

import com.quarovex.preference.MediaPreferenceCache;

public class WaveVisPresets {

      private Context context;

      public WaveVisPresets(Context paramContext) {
            this.context = paramContext;
      }

      public void removePreset(String mPresetName) {
            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            String[] mNames = readPresetList(cache);

            // Rebuilding the list keeps the original order and drops every entry equal to the
            // name. If nothing remains, an empty string is stored, and splitting it yields one
            // empty name.
            String output = "";
            for (String name : mNames) {
                  if (!name.equals(mPresetName)) {
                        output += name + "\n";
                  }
            }

            cache.putString("mwav_vis_list", output);
            // Each key cleared here matches a key savePreset writes. This includes the
            // mvaw_vis_name prefix used for the name, which reads also use.
            cache.putString("mvaw_vis_name" + mPresetName, null);
            cache.putString("mwav_vis_colors" + mPresetName, null);

            cache.putString("mwav_plum_enabled" + mPresetName, null);
            cache.putString("mwav_plum_color" + mPresetName, null);

            cache.putString("mwav_shadow_enabled" + mPresetName, null);
            cache.putString("mwav_shadow_color" + mPresetName, null);

            cache.putString("mwav_additional_lines" + mPresetName, null);
            cache.putString("mwav_is_filled" + mPresetName, null);
            cache.putString("mwav_darken_art" + mPresetName, null);

            cache.commit();
      }

      public void savePreset(String mPresetName, int[] mColors, boolean isLinesEnabled, int linesColor,
                             boolean isShadowEnabled, int shadowColor, boolean isAdditionalLinesEnabled, boolean isFilled, boolean isArtDarkened) {

            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);

            // Because the list is checked first, saving an existing preset again only overwrites
            // its settings. appendPresetName commits the list on its own before the settings are
            // written.
            if (!isPresetListed(mPresetName, cache)) {
                  appendPresetName(mPresetName, cache);
            }

            cache.putString("mvaw_vis_name" + mPresetName, mPresetName);
            // Every color is followed by a semicolon, so {1, 2} becomes 1;2; and an empty array
            // becomes an empty string.
            String colorsString = "";
            for (int i : mColors) {
                  colorsString += i + ";";
            }
            cache.putString("mwav_vis_colors" + mPresetName, colorsString);

            cache.putBoolean("mwav_plum_enabled" + mPresetName, isLinesEnabled);
            cache.putInt("mwav_plum_color" + mPresetName, linesColor);

            cache.putBoolean("mwav_shadow_enabled" + mPresetName, isShadowEnabled);
            cache.putInt("mwav_shadow_color" + mPresetName, shadowColor);

            cache.putBoolean("mwav_additional_lines" + mPresetName, isAdditionalLinesEnabled);
            cache.putBoolean("mwav_is_filled" + mPresetName, isFilled);

            cache.putBoolean("mwav_darken_art" + mPresetName, isArtDarkened);

            cache.commit();
      }

      /**
       * The match is exact and case-sensitive. With no stored list, the Default\n fallback makes
       * Default count as listed.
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
      }

      public String[] readPresetList(MediaPreferenceCache cache) {
            String mPresetNameList = cache.getString("mwav_vis_list", "Default\n");
            // The split accepts \n and \r\n. Trailing empty strings are dropped, so the newline
            // after the last name adds no empty entry.
            return mPresetNameList.split("\\r?\\n");
      }

      /**
       * The defaults are twenty-two presets, each with five colors. Default is already present
       * through the list fallback and is not appended, while each other name is appended once.
       * Calling this again adds no duplicate names.
       */
      public void addDefaultPresets() {
            savePreset("Default", new int[]{-2449152, -3840, -43008, -28928, -9728}, true, -14592, true, -65536, true, false, true);
            savePreset("Manual", new int[]{-2449152, -3840, -43008, -28928, -9728}, true, -14592, true, -65536, true, false, true);

            savePreset("User 1", new int[]{-11008, -44800, -43008, -28928, -4864}, false, -65536, false, -29184, true, true, true);
            savePreset("User 2", new int[]{-11008, -1835264, -917760, -11008, -4864}, false, -65536, true, -65536, true, true, true);
            savePreset("User 3", new int[]{-65536, -8704, -65536, -11008, -65536}, false, -15872, true, -1179904, true, true, true);
            savePreset("User 4", new int[]{-8704, -8704, -917760, -11008, -17152}, true, -15872, true, -24320, true, false, true);
            savePreset("User 5", new int[]{-8704, -4587776, -6750464, -16711911, -16725203}, true, -16711869, false, -262400, true, false, true);
            savePreset("User 6", new int[]{-8704, -4587776, -6750464, -16711911, -16725203}, false, -16711869, true, -262400, true, true, true);
            savePreset("User 7", new int[]{-8704, -4587776, -6750464, -16711911, -16725203}, true, -131328, true, -16711730, true, false, true);
            savePreset("User 8", new int[]{-16711761, -12713729, -16711704, -16721153, -16775221}, false, -131328, true, -16711685, true, true, true);
            savePreset("User 9", new int[]{-16711761, -16723713, -16711704, -16721153, -16725086}, false, -131328, true, -16773121, true, true, true);
            savePreset("User 10", new int[]{-25366, -65295, -65285, -65318, -3473237}, true, -2132737, true, -65342, true, false, true);
            savePreset("User 11", new int[]{-25366, -65295, -65285, -65318, -3473237}, true, -2132737, true, -11534081, true, true, true);
            savePreset("User 12", new int[]{-327936, -31744, -4864, -65384, -65331}, false, -2132737, false, -65408, true, true, true);
            savePreset("User 13", new int[]{-262400, -65536, -16711908, -16711709, -65331}, false, -1, false, -1, true, true, true);
            savePreset("User 14", new int[]{-262400, -65536, -16711908, -16711709, -65331}, false, -1, false, -1, true, false, true);
            savePreset("User 15", new int[]{-1, -1, -1, -1, -1}, true, -1, false, -3342, true, false, true);
            savePreset("User 16", new int[]{-65536, -1, -1, -1, -1}, false, -1, true, -16777216, true, true, true);
            savePreset("User 17", new int[]{-65536, -9728, -16711907, -16761089, -65345}, false, -1, true, -16777216, true, true, true);
            savePreset("User 18", new int[]{-65536, -9728, -16711907, -16761089, -65345}, false, -1, true, -1, true, true, true);
            savePreset("User 19", new int[]{-65536, -9728, -16711907, -16761089, -65345}, true, -1, false, -1, true, false, true);
            savePreset("User 20", new int[]{-65536, -16777216, -16777216, -16777216, -16777216}, true, -1, true, -1, true, false, true);
      }

      public void appendPresetName(String name, MediaPreferenceCache cache) {
            // This reads the stored list, or the Default\n fallback if none exists, so the first
            // appended name is written after Default.
            String mPresetNameList = cache.getString("mwav_vis_list", "Default\n");
            mPresetNameList += name + "\n";
            cache.putString("mwav_vis_list", mPresetNameList);

            cache.commit();
      }

      public String[] getPresetSettings(String mPresetName) {
            // The slots are: 0 name, 1 to 5 colors, 6 plum enabled (saved from isLinesEnabled), 7
            // plum color, 8 shadow enabled, 9 shadow color, 10 additional lines, 11 filled, 12
            // darken art.
            String[] dataSet = new String[13];
            MediaPreferenceCache cache = MediaPreferenceCache.getInstance(context);
            dataSet[0] = cache.getString("mvaw_vis_name" + mPresetName, "Default");

            // Color.rgb packs the three components with full alpha. The fallback is five such
            // integers, each followed by a semicolon, in the same form savePreset writes.
            String colorsString = cache.getString("mwav_vis_colors" + mPresetName, Color.rgb(255, 222, 0) + ";" + Color.rgb(239, 190, 0) + ";" +
                    Color.rgb(223, 174, 0) + ";" + Color.rgb(207, 158, 0) + ";" + Color.rgb(191, 142, 0) + ";");

            // Splitting 1;2; gives [1, 2], because the trailing empty piece is dropped. An empty
            // stored string gives one empty value in slot 1.
            String[] values = colorsString.split(";");
            // Colors fill slots from 1 upward. Five colors take slots 1 to 5, fewer leave the
            // remaining color slots null, and a sixth or later color is overwritten by the
            // settings written below.
            for (int i = 0; i < values.length; i++) {
                  dataSet[(i + 1)] = values[i];
            }

            // Each key falls back on its own, so a preset missing one key still returns its other
            // stored values.
            dataSet[6] = ("" + cache.getBoolean("mwav_plum_enabled" + mPresetName, true));
            dataSet[7] = ("" + cache.getInt("mwav_plum_color" + mPresetName, Color.rgb(240, 144, 0)));

            dataSet[8] = ("" + cache.getBoolean("mwav_shadow_enabled" + mPresetName, true));
            dataSet[9] = ("" + cache.getInt("mwav_shadow_color" + mPresetName, Color.rgb(224, 64, 0)));

            dataSet[10] = ("" + cache.getBoolean("mwav_additional_lines" + mPresetName, true));
            dataSet[11] = ("" + cache.getBoolean("mwav_is_filled" + mPresetName, false));
            dataSet[12] = ("" + cache.getBoolean("mwav_darken_art" + mPresetName, true));

            return dataSet;
      }
}
