/*
 * Attaches a virtualizer, a bass boost and a preset reverb, each at priority 0, to two audio
 * sessions and turns them all on or off together. Nothing is created unless the static supported
 * flag is true. That flag is read once from the preference cache, with a device match as the
 * default, and setSupported rewrites both the stored preference and the cached flag. release frees
 * whatever was created.
 */
package com.quarovex.player;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

import com.quarovex.app.Constants;
import com.quarovex.preference.MediaPreferenceCache;

public class AudioEffects {
  /**
   * Stays null until the first isSupported or setSupported call and is shared by every instance
   * afterwards.
   */
  private static Boolean supported;
  // Device codes matched against the start of Build.VERSION.INCREMENTAL
  // and against Build.MODEL. A match turns the effects on by default,
  // unless the stored preference says otherwise.
  private static String[] deviceCodes = { "N930", "G930", "G935", "N920",
          "G928", "G920", "G925", "N910", "N915", "G906", "G900", "N900",
          "I950", "N710", "I930" };

  private Virtualizer virtualizer;
  private Virtualizer virtualizer2;
  private BassBoost bassBoost;
  private BassBoost bassBoost2;
  private PresetReverb presetReverb;
  private PresetReverb presetReverb2;

  Context context;

  public AudioEffects(Context context, int aid1,
          int aid2, boolean enable) {
    this.context = context.getApplicationContext();
    // Called for its side effect of filling supported, which the next line unboxes.
    isSupported(this.context);
    if (!supported) {
      return;
    }

    createEffects(aid1, aid2, enable);
  }

  public static Boolean isSupported(Context context) {
    if (supported == null) {
      // The device match is only the default: a stored preference wins. A device matches only when
      // both the incremental build string starts with a code and the model contains it, for
      // example "G930" in both.
      supported = (MediaPreferenceCache.getInstance(context).getBoolean(
              Constants.useVisFixKey, isKnownDevice()));
    }

    return supported;
  }

  private void createEffects(int aid1, int aid2,
          boolean enable) {
    // Each effect has its own try, so one that fails to attach leaves its field null and does not
    // stop the others. If only setEnabled throws, the field stays set and release still frees it.
    try {
      virtualizer = new Virtualizer(0, aid1);
      virtualizer.setEnabled(enable);
    } catch (Exception e) {
    }
    try {
      virtualizer2 = new Virtualizer(0, aid2);
      virtualizer2.setEnabled(enable);
    } catch (Exception e) {
    }
    try {
      bassBoost = new BassBoost(0, aid1);
      bassBoost.setEnabled(enable);
    } catch (Exception e) {
    }
    try {
      bassBoost2 = new BassBoost(0, aid2);
      bassBoost2.setEnabled(enable);
    } catch (Exception e) {
    }
    try {
      presetReverb = new PresetReverb(0, aid1);
      presetReverb.setEnabled(enable);
    } catch (Exception e) {
    }
    try {
      presetReverb2 = new PresetReverb(0, aid2);
      presetReverb2.setEnabled(enable);
    } catch (Exception e) {
    }
  }

  /**
   * Persists the choice and updates the cache at once, so isSupported reflects it without reading
   * the preference again.
   */
  public static void setSupported(Context context, boolean enable) {
    MediaPreferenceCache.getInstance(context).putBoolean(Constants.useVisFixKey,
            enable);
    supported = enable;
  }

  private static boolean isKnownDevice() {
    for (String code : deviceCodes) {
      if (Build.VERSION.INCREMENTAL.startsWith(code) && Build.MODEL.contains(code)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Each release is guarded separately so one failure cannot skip the rest. The fields are nulled
   * afterwards, so a second call does nothing.
   */
  public void release() {
    if (virtualizer != null) {
      try {
        virtualizer.release();
      } catch (Exception e) {
      }
    }

    if (virtualizer2 != null) {
      try {
        virtualizer2.release();
      } catch (Exception e) {
      }
    }

    if (bassBoost != null) {
      try {
        bassBoost.release();
      } catch (Exception e) {
      }
    }

    if (bassBoost2 != null) {
      try {
        bassBoost2.release();
      } catch (Exception e) {
      }
    }

    if (presetReverb != null) {
      try {
        presetReverb.release();
      } catch (Exception e) {
      }
    }

    if (presetReverb2 != null) {
      try {
        presetReverb2.release();
      } catch (Exception e) {
      }
    }

    virtualizer = null;
    virtualizer2 = null;
    bassBoost = null;
    bassBoost2 = null;
    presetReverb = null;
    presetReverb2 = null;
  }
}
